// Part of the small component framework that ComponentRuntime builds on: creates its instance through
// the given factory on the first get() and gives the same one after.
package com.google.firebase.components;

import com.google.firebase.inject.InstanceProvider;

class Provider<T> implements InstanceProvider<T> {
    private final InstanceProvider<T> factory;
    private volatile T instance;

    Provider(InstanceProvider<T> factory) {
        this.factory = factory;
    }

    @Override
    public T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = factory.get();
                    instance = result;
                }
            }
        }
        return result;
    }
}
