/*
 * Checks the component runtime. A component built from a registrar is created only on its first
 * request and then reused. Set contributions are gathered per interface. Events published before
 * initializeComponents are held and delivered when it runs. Eager components are built there
 * depending on the default-app flag. The second test shows a missing required dependency or a
 * dependency cycle failing when the runtime is built, while a lookup the component never declared
 * fails only when its factory runs.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Job 12: components built lazily and once, set contributions, eager components, and errors. */
public class ComponentRuntimeTest {
    interface Config {
    }

    interface Engine {
    }

    interface Plugin {
    }

    static class EngineImpl implements Engine {
        final Config config;

        EngineImpl(Config config) {
            this.config = config;
        }
    }

    /**
     * Names logged by every factory wrapped through named, so a test can see which components have
     * been built.
     */
    private final List<String> built = Collections.synchronizedList(new ArrayList<>());

    /**
     * Runs work on the calling thread and uses no registrars, so only the given components exist;
     * building the runtime is enough to trigger dependency checks.
     */
    private ComponentRuntime runtime(Component<?>... components) {
        return new ComponentRuntime(Runnable::run, Collections.emptyList(), components);
    }

    /**
     * The factory logs name into built and returns the fixed instance, which may be null where a
     * test only checks validation.
     */
    private <T> Component.Builder<T> named(Component.Builder<T> builder, String name, T instance) {
        return builder.factory(container -> {
            built.add(name);
            return instance;
        });
    }

    @Test
    public void buildsComponentsOnceWhenAskedAndEagerOnesAtInitialization() {
        Config config = new Config() {
        };
        AtomicInteger engines = new AtomicInteger();
        // Engine requires Config, which only the Component.of passed straight to the runtime
        // provides; the counter shows how many times the Engine factory runs.
        ComponentRegistrar registrar = () -> Arrays.asList(
                Component.builder(Engine.class).add(Dependency.required(Config.class)).factory(container -> {
                    engines.incrementAndGet();
                    return new EngineImpl(container.getProvider(Config.class).get());
                }).build(),
                named(Component.intoSetBuilder(Plugin.class), "plugin a", new Plugin() {
                }).build(),
                named(Component.intoSetBuilder(Plugin.class), "plugin b", new Plugin() {
                }).build(),
                named(Component.builder(String.class), "always", "always").alwaysEager().build(),
                named(Component.builder(Integer.class), "default app", 1).eagerInDefaultApp().build());
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.singletonList(registrar),
                Component.of(config, Config.class));

        // Nothing is built yet; the first get runs the factory and the second returns the same
        // instance, so the counter ends at 1.
        assertEquals(0, engines.get());
        Engine engine = runtime.getProvider(Engine.class).get();
        assertSame(engine, runtime.getProvider(Engine.class).get());
        assertEquals(1, engines.get());
        assertSame(config, ((EngineImpl) engine).config);
        assertEquals(2, runtime.getSetProvider(Plugin.class).get().size());
        // An interface no one contributes gives an empty set, but a plain provider lookup for it
        // gives null rather than throwing.
        assertTrue(runtime.getSetProvider(Double.class).get().isEmpty());
        assertNull(runtime.getProvider(Double.class));

        List<String> received = new ArrayList<>();
        runtime.getProvider(Subscriber.class).get().subscribe(String.class, received::add);
        runtime.getProvider(Publisher.class).get().publish("early");
        assertTrue(received.isEmpty());

        // built already holds both plugins from the set query above; initializing with false adds
        // the alwaysEager one but not the default-app one, and delivers the held event. The Engine
        // factory counts into engines, not built.
        runtime.initializeComponents(false);
        assertEquals(new HashSet<>(Arrays.asList("plugin a", "plugin b", "always")), new HashSet<>(built));
        assertEquals(Collections.singletonList("early"), received);
        runtime.initializeComponents(true);
        assertTrue(built.contains("default app"));
    }

    @Test
    public void cyclesUnsatisfiedAndUndeclaredDependenciesFail() {
        Component<Engine> engineNeedsConfig = named(Component.builder(Engine.class), "engine", null)
                .add(Dependency.required(Config.class)).build();
        // Engine requires Config and nothing provides it, so building the runtime throws.
        assertThrows(DependencyException.class, () -> runtime(engineNeedsConfig));
        // Config now exists, but it depends on Engine, which requires Config; the cycle is
        // rejected even though one edge is optional.
        assertThrows(DependencyException.class, () -> runtime(engineNeedsConfig,
                named(Component.builder(Config.class), "config", null).add(Dependency.optional(Engine.class)).build()));

        // Engine declares no dependency on Config yet asks for it, and the runtime refuses the
        // lookup only when get runs the factory.
        ComponentRuntime runtime = runtime(Component.builder(Engine.class)
                .factory(container -> new EngineImpl(container.getProvider(Config.class).get())).build(),
                Component.of(new Config() {
                }, Config.class));
        assertThrows(IllegalArgumentException.class, () -> runtime.getProvider(Engine.class).get());
    }
}
