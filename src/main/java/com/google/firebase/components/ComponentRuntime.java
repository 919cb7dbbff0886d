/*
 * Builds a dependency-injection container from component descriptions: the constructor collects an
 * event-bus component, every registrar's components and any extra ones, rejects cycles, and wraps
 * each component in a Provider. Value components get one provider per provided interface, served
 * by getProvider. The other components are grouped per interface into set providers, served by
 * getSetProvider. Required dependencies are checked against the single-value map as soon as it is
 * filled. initializeComponents is called afterwards to force eager components and then enable
 * publishing.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.InstanceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Executor;

public class ComponentRuntime extends ComponentContainer {
   /**
    * Returned by getSetProvider when no non-value component provides the interface, so callers get
    * a provider instead of null.
    */
   private static final InstanceProvider EMPTY_SET_PROVIDER;
   /**
    * Both registration passes and initializeComponents walk this map, so HashMap order decides
    * which entry is visited later.
    */
   private final Map componentProviders;
   private final EventBus eventBus;
   /**
    * Only value components appear here; getProvider returns null for any interface not present.
    */
   private final Map providersByInterface;
   private final Map setProvidersByInterface;

   static {
      EMPTY_SET_PROVIDER = EmptyProvider.create();
   }

   public ComponentRuntime(Executor executor, Iterable<ComponentRegistrar> registrars, Component<?>... additionalComponents) {
      this.componentProviders = new HashMap();
      this.providersByInterface = new HashMap();
      this.setProvidersByInterface = new HashMap();
      this.eventBus = new EventBus(executor);
      ArrayList components = new ArrayList();
      // The bus is registered as an ordinary component first, so other components can depend on
      // EventBus, Subscriber or Publisher.
      components.add(Component.of(this.eventBus, EventBus.class, Subscriber.class, Publisher.class));
      Iterator iterator = registrars.iterator();

      while(iterator.hasNext()) {
         components.addAll(((ComponentRegistrar)iterator.next()).getComponents());
      }

      Collections.addAll(components, additionalComponents);
      // Cycles are detected over the complete list before any provider is built, so a cycle fails
      // construction.
      DependencySorter.detectCycles(components);
      iterator = components.iterator();

      while(iterator.hasNext()) {
         Component component = (Component)iterator.next();
         this.componentProviders.put(component, new Provider(ComponentProviderFactory.create(this, component)));
      }

      // Order matters: validation inside registerEagerComponents reads providersByInterface, and
      // both passes read componentProviders filled above.
      this.registerEagerComponents();
      this.registerDeferredComponents();
   }

   // Builds the instance of a component through its factory.
   static Object createComponentInstance(ComponentRuntime runtime, Component component) {
      // The factory receives a RestrictedComponentContainer wrapping the component and this
      // runtime, not the runtime directly.
      return component.getFactory().create(new RestrictedComponentContainer(component, runtime));
   }

   // Resolves every provider of the set into an unmodifiable set of instances.
   static Set collectSetInstances(Set providers) {
      Set instances = new HashSet();
      Iterator iterator = providers.iterator();

      while(iterator.hasNext()) {
         instances.add(((Provider)iterator.next()).get());
      }

      // Equal instances collapse into one entry because a HashSet collects them.
      return Collections.unmodifiableSet(instances);
   }

   private void registerEagerComponents() {
      Iterator iterator = this.componentProviders.entrySet().iterator();

      while(true) {
         while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            Component component = (Component)entry.getKey();
            if (!component.isValue()) {
               continue;
            }

            Provider provider = (Provider)entry.getValue();
            Iterator interfaces = component.getProvidedInterfaces().iterator();

            while(interfaces.hasNext()) {
               // If two value components list the same interface, the one visited later replaces
               // the earlier mapping.
               this.providersByInterface.put((Class)interfaces.next(), provider);
            }
         }

         this.validateDependencies();
         return;
      }
   }

   private void registerDeferredComponents() {
      HashMap providersBySetInterface = new HashMap();
      Iterator iterator = this.componentProviders.entrySet().iterator();

      while(true) {
         while(iterator.hasNext()) {
            Entry entry = (Entry)iterator.next();
            Component component = (Component)entry.getKey();
            if (!component.isValue()) {
               Provider provider = (Provider)entry.getValue();
               Iterator interfaces = component.getProvidedInterfaces().iterator();

               while(interfaces.hasNext()) {
                  Class anInterface = (Class)interfaces.next();
                  // The first component seen for an interface creates its set and later ones join
                  // it, so each interface ends with one set provider.
                  if (!providersBySetInterface.containsKey(anInterface)) {
                     providersBySetInterface.put(anInterface, new HashSet());
                  }

                  ((Set)providersBySetInterface.get(anInterface)).add(provider);
               }
            }
         }

         Iterator setIterator = providersBySetInterface.entrySet().iterator();

         while(setIterator.hasNext()) {
            Entry setEntry = (Entry)setIterator.next();
            Set providers = (Set)setEntry.getValue();
            this.setProvidersByInterface.put(setEntry.getKey(), new Provider(SetProviderFactory.create(providers)));
         }
         break;
      }

   }

   private void validateDependencies() {
      Iterator iterator = this.componentProviders.keySet().iterator();

      while(iterator.hasNext()) {
         Component component = (Component)iterator.next();
         Iterator dependencies = component.getDependencies().iterator();

         while(dependencies.hasNext()) {
            Dependency dependency = (Dependency)dependencies.next();
            // Only the single-value map is consulted, so a required dependency met only by
            // non-value components also throws; optional dependencies are not checked.
            if (dependency.isRequired() && !this.providersByInterface.containsKey(dependency.getInterface())) {
               throw new DependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
            }
         }
      }
   }

   public void initializeComponents(boolean isDefaultApp) {
      Iterator iterator = this.componentProviders.entrySet().iterator();

      while(true) {
         Entry entry;
         do {
            if (!iterator.hasNext()) {
               this.eventBus.enablePublishing();
               return;
            }

            entry = (Entry)iterator.next();
         } while(!((Component)entry.getKey()).isAlwaysEager() && (!((Component)entry.getKey()).isEagerInDefaultApp() || !isDefaultApp));

         ((Provider)entry.getValue()).get();
      }
   }

   @Override
   public <T> InstanceProvider<T> getProvider(Class<T> anInterface) {
      // A null interface fails fast; an unknown one yields null instead.
      Preconditions.checkNotNull(anInterface, "Null interface requested.");
      return (InstanceProvider<T>)this.providersByInterface.get(anInterface);
   }

   @Override
   public <T> InstanceProvider<Set<T>> getSetProvider(Class<T> anInterface) {
      Object provider = this.setProvidersByInterface.get(anInterface);
      if (provider == null) {
         provider = EMPTY_SET_PROVIDER;
      }

      return (InstanceProvider<Set<T>>)provider;
   }
}
