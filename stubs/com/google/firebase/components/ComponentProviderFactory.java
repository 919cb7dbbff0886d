// Part of the small component framework that ComponentRuntime builds on: builds a component's
// instance through the runtime.
package com.google.firebase.components;

import com.google.firebase.inject.InstanceProvider;

class ComponentProviderFactory {
    static InstanceProvider<Object> create(ComponentRuntime runtime, Component<?> component) {
        return () -> ComponentRuntime.createComponentInstance(runtime, component);
    }
}
