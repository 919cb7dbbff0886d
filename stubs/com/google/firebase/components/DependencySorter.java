// Part of the small component framework that ComponentRuntime builds on: finds components that
// depend on each other in a cycle through the interfaces they provide.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DependencySorter {
    static void detectCycles(List<Component<?>> components) {
        Map<Class<?>, List<Component<?>>> providers = new HashMap<>();
        for (Component<?> component : components) {
            for (Class<?> anInterface : component.getProvidedInterfaces()) {
                providers.computeIfAbsent(anInterface, key -> new ArrayList<>()).add(component);
            }
        }
        // true while a component is on the current path, false once all it reaches is checked.
        Map<Component<?>, Boolean> onPath = new HashMap<>();
        for (Component<?> component : components) {
            visit(component, providers, onPath);
        }
    }

    private static void visit(Component<?> component, Map<Class<?>, List<Component<?>>> providers,
                              Map<Component<?>, Boolean> onPath) {
        Boolean state = onPath.get(component);
        if (Boolean.TRUE.equals(state)) {
            throw new DependencyException("Dependency cycle detected through " + component);
        }
        if (state != null) {
            return;
        }
        onPath.put(component, true);
        for (Dependency dependency : component.getDependencies()) {
            for (Component<?> provider : providers.getOrDefault(dependency.getInterface(), Collections.emptyList())) {
                visit(provider, providers, onPath);
            }
        }
        onPath.put(component, false);
    }
}
