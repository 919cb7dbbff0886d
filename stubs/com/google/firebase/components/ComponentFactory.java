// Part of the small component framework that ComponentRuntime builds on: builds a component's instance.
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
