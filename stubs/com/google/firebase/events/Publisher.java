// Part of the small component framework that ComponentRuntime builds on: hands an event to the
// handlers of its type.
package com.google.firebase.events;

public interface Publisher {
    void publish(Object event);
}
