// Part of the small component framework that ComponentRuntime builds on: a component declares the
// interfaces it provides, the dependencies its factory needs, when it is built (lazily, always
// eagerly, or eagerly in the default app) and whether it is a value or a set contribution.
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Component<T> {
    private static final int LAZY = 0;
    private static final int ALWAYS_EAGER = 1;
    private static final int EAGER_IN_DEFAULT_APP = 2;

    private final Set<Class<? super T>> providedInterfaces;
    private final List<Dependency> dependencies;
    private final int instantiation;
    private final boolean isValue;
    private final ComponentFactory<T> factory;

    private Component(Builder<T> builder) {
        providedInterfaces = Collections.unmodifiableSet(builder.providedInterfaces);
        dependencies = Collections.unmodifiableList(builder.dependencies);
        instantiation = builder.instantiation;
        isValue = builder.isValue;
        factory = builder.factory;
    }

    /** A value component that gives the instance itself. */
    @SafeVarargs
    public static <T> Component<T> of(T instance, Class<T> anInterface, Class<? super T>... additionalInterfaces) {
        return builder(anInterface, additionalInterfaces).factory(container -> instance).build();
    }

    /** A value component: getProvider of each interface gives its instance. */
    @SafeVarargs
    public static <T> Builder<T> builder(Class<T> anInterface, Class<? super T>... additionalInterfaces) {
        return new Builder<>(true, anInterface, additionalInterfaces);
    }

    /** A set contribution: getSetProvider of the interface gives its instance among the others. */
    public static <T> Builder<T> intoSetBuilder(Class<T> anInterface) {
        return new Builder<>(false, anInterface);
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public boolean isValue() {
        return isValue;
    }

    public Set<Class<? super T>> getProvidedInterfaces() {
        return providedInterfaces;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public boolean isAlwaysEager() {
        return instantiation == ALWAYS_EAGER;
    }

    public boolean isEagerInDefaultApp() {
        return instantiation == EAGER_IN_DEFAULT_APP;
    }

    @Override
    public String toString() {
        return "Component" + providedInterfaces;
    }

    public static final class Builder<T> {
        private final Set<Class<? super T>> providedInterfaces = new LinkedHashSet<>();
        private final List<Dependency> dependencies = new ArrayList<>();
        private final boolean isValue;
        private int instantiation = LAZY;
        private ComponentFactory<T> factory;

        @SafeVarargs
        private Builder(boolean isValue, Class<T> anInterface, Class<? super T>... additionalInterfaces) {
            this.isValue = isValue;
            providedInterfaces.add(Preconditions.checkNotNull(anInterface, "Null interface"));
            Collections.addAll(providedInterfaces, additionalInterfaces);
        }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(Preconditions.checkNotNull(dependency, "Null dependency"));
            return this;
        }

        public Builder<T> alwaysEager() {
            instantiation = ALWAYS_EAGER;
            return this;
        }

        public Builder<T> eagerInDefaultApp() {
            instantiation = EAGER_IN_DEFAULT_APP;
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = Preconditions.checkNotNull(factory, "Null factory");
            return this;
        }

        public Component<T> build() {
            Preconditions.checkNotNull(factory, "Missing component factory");
            return new Component<>(this);
        }
    }
}
