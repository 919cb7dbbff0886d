// Part of the small component framework that ComponentRuntime builds on: hands published events to the
// handlers of their type on the executor; events published before enablePublishing() wait for it.
package com.google.firebase.components;

import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Handlers are found by the event's exact class, so a handler of a supertype gets nothing. The
 * list is copied under the lock and the handlers run after it is released. Queued events replay in
 * the order they were published.
 */
class EventBus implements Subscriber, Publisher {
    private final Map<Class<?>, List<Consumer<Object>>> handlersByType = new HashMap<>();
    private final Executor executor;
    private List<Object> pendingEvents = new ArrayList<>();

    EventBus(Executor executor) {
        this.executor = executor;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> void subscribe(Class<T> type, Consumer<? super T> handler) {
        handlersByType.computeIfAbsent(type, key -> new ArrayList<>()).add((Consumer<Object>) handler);
    }

    @Override
    public void publish(Object event) {
        List<Consumer<Object>> handlers;
        synchronized (this) {
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
            handlers = new ArrayList<>(handlersByType.getOrDefault(event.getClass(), Collections.emptyList()));
        }
        for (Consumer<Object> handler : handlers) {
            executor.execute(() -> handler.accept(event));
        }
    }

    void enablePublishing() {
        List<Object> queued;
        synchronized (this) {
            queued = pendingEvents;
            pendingEvents = null;
        }
        if (queued != null) {
            for (Object event : queued) {
                publish(event);
            }
        }
    }
}
