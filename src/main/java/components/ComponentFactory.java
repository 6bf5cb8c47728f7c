/*
 * The Builder collects a provided interface, its dependencies, a type and a Component, and build()
 * freezes them into an immutable descriptor.
 */
package components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes a component: the interface it provides, its dependencies, its type (1 = one of a set)
 * and the factory that creates its instance.
 */
public final class ComponentFactory<T> {
    public final Class<T> providedInterface;
    public final List<Dependency> dependencies;
    public final int type;
    public final Component factory;

    private ComponentFactory(Class<T> providedInterface, List<Dependency> dependencies, int type, Component factory) {
        this.providedInterface = providedInterface;
        this.dependencies = dependencies;
        this.type = type;
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> anInterface) {
        return new Builder<>(anInterface);
    }

    public static final class Builder<T> {
        private final Class<T> providedInterface;
        private final List<Dependency> dependencies = new ArrayList<>();
        /**
         * These are set directly before build(); if left unset, type is 0 and factory is null.
         */
        public int type;
        public Component factory;

        private Builder(Class<T> anInterface) {
            this.providedInterface = anInterface;
        }

        /**
         * Dependencies keep insertion order, and duplicates are not filtered.
         */
        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public ComponentFactory<T> build() {
            // Copies the list, so adding to the Builder after build() leaves earlier descriptors
            // unchanged, and wraps the copy so callers cannot modify it.
            return new ComponentFactory<>(providedInterface, Collections.unmodifiableList(new ArrayList<>(dependencies)), type, factory);
        }
    }
}
