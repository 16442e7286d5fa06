/*
 * Reports FeatureSets start and stop outcomes as lists of feature-set type codes; start failures
 * also carry the ServiceEvent errors.
 */
package com.cisco.jabber.jcf;

public interface FeatureSetLifecycleCallback extends UnifiedCallback{
    
    public void OnFeatureSetsStartFailed(java.util.List<java.lang.Long> failedFsTypeList, java.util.List<ServiceEvent> error);
    public void OnFeatureSetsStarted(java.util.List<java.lang.Long> startedFsTypeList);
    public void OnFeatureSetsStopped(java.util.List<java.lang.Long> stoppedFsTypeList);
    
}
