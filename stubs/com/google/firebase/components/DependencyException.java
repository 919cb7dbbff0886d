// Part of the small component framework that ComponentRuntime builds on: thrown for a dependency cycle
// or an unsatisfied required dependency.
package com.google.firebase.components;

public class DependencyException extends RuntimeException {
    public DependencyException(String message) {
        super(message);
    }
}
