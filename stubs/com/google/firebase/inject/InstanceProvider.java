// Part of the small component framework that ComponentRuntime builds on: gives an instance.
package com.google.firebase.inject;

public interface InstanceProvider<T> {
    T get();
}
