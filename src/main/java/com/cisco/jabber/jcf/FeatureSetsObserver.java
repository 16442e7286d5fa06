package com.cisco.jabber.jcf;

/**
 * Observer for the feature sets. Changes are read back through FeatureSets, so only the base
 * callbacks apply.
 */
public interface FeatureSetsObserver extends UnifiedBusinessObjectObserver {
}
