/*
 * Starts and stops feature sets identified by long type codes. It works either for a list, with
 * results delivered on a FeatureSetLifecycleCallback, or synchronously for one type, returning
 * ServiceEvent lists. GetFeatureSetInfo gives per-type state, and StartIfProvisioned takes a list
 * as Start does.
 */
package com.cisco.jabber.jcf;

public interface FeatureSets extends UnifiedBusinessObject{
    
    public void addObserver(FeatureSetsObserver observer);
    public void removeObserver(FeatureSetsObserver observer);
    
    public void Destroy();
    public FeatureSetInfo GetFeatureSetInfo(long fsType);
    public void Start(FeatureSetLifecycleCallback callback, java.util.List<java.lang.Long> startFsTypeList);
    public void StartIfProvisioned(FeatureSetLifecycleCallback callback, java.util.List<java.lang.Long> fsTypeList);
    public java.util.List<ServiceEvent> StartSynchronously(long fsType);
    public void Stop(FeatureSetLifecycleCallback callback, java.util.List<java.lang.Long> stopFsTypeList);
    public java.util.List<ServiceEvent> StopSynchronously(long fsType);

}
