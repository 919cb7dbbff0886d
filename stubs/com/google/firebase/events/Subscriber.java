// Part of the small component framework that ComponentRuntime builds on: takes handlers of one
// event type each.
package com.google.firebase.events;

import java.util.function.Consumer;

public interface Subscriber {
    <T> void subscribe(Class<T> type, Consumer<? super T> handler);
}
