// Part of the small component framework that ComponentRuntime builds on: lets a component's factory
// reach only the interfaces that its component declares as dependencies.
package com.google.firebase.components;

import com.google.firebase.inject.InstanceProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Required and optional dependencies are allowed alike, as a value or as a set. Any other
 * interface throws IllegalArgumentException before the wrapped container is asked.
 */
class RestrictedComponentContainer extends ComponentContainer {
    private final Set<Class<?>> allowedInterfaces = new HashSet<>();
    private final ComponentContainer delegate;

    RestrictedComponentContainer(Component<?> component, ComponentContainer container) {
        for (Dependency dependency : component.getDependencies()) {
            allowedInterfaces.add(dependency.getInterface());
        }
        delegate = container;
    }

    @Override
    public <T> InstanceProvider<T> getProvider(Class<T> anInterface) {
        return delegate.getProvider(checkAllowed(anInterface));
    }

    @Override
    public <T> InstanceProvider<Set<T>> getSetProvider(Class<T> anInterface) {
        return delegate.getSetProvider(checkAllowed(anInterface));
    }

    private <T> Class<T> checkAllowed(Class<T> anInterface) {
        if (!allowedInterfaces.contains(anInterface)) {
            throw new IllegalArgumentException("Requesting " + anInterface + " is not allowed: it is not a declared dependency.");
        }
        return anInterface;
    }
}
