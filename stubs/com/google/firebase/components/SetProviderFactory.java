// Part of the small component framework that ComponentRuntime builds on: collects the instances of a
// set's contributors.
package com.google.firebase.components;

import com.google.firebase.inject.InstanceProvider;

import java.util.Set;

class SetProviderFactory {
    static InstanceProvider<Set<Object>> create(Set<Provider<?>> providers) {
        return () -> ComponentRuntime.collectSetInstances(providers);
    }
}
