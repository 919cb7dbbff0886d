// Part of the small component framework that ComponentRuntime builds on: what a component's
// factory asks for the instances it depends on.
package com.google.firebase.components;

import com.google.firebase.inject.InstanceProvider;

import java.util.Set;

public abstract class ComponentContainer {
    public abstract <T> InstanceProvider<T> getProvider(Class<T> anInterface);

    public abstract <T> InstanceProvider<Set<T>> getSetProvider(Class<T> anInterface);
}
