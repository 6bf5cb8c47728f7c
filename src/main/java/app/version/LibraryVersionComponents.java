/*
 * Builds component factories registered under LibraryVersion, either with a name and version fixed
 * up front or with a version computed from the Context when the container creates it.
 */
package app.version;

import android.content.Context;

import components.ComponentFactory;
import components.Dependency;

/**
 * Create library information components.
 *
 */
public final class LibraryVersionComponents {

    public static ComponentFactory<?> libraryComponent(String name, String version) {
        LibraryVersionValue value = new LibraryVersionValue(name, version);
        ComponentFactory.Builder builder = ComponentFactory.builder(LibraryVersion.class);
        builder.type = 1;
        // The value is made once, so every create returns the same instance.
        builder.factory = container -> value;
        return builder.build();
    }

    public static ComponentFactory<?> dependentComponent(String name, VersionProvider<Context> converter) {
        ComponentFactory.Builder builder = ComponentFactory.builder(LibraryVersion.class);
        builder.type = 1;
        // Declaring Context as required lets LibraryVersionComponent read it from the container in
        // create.
        builder.add(Dependency.required(Context.class));
        builder.factory = new LibraryVersionComponent(name, converter);
        return builder.build();
    }

    public interface VersionProvider<T> {
        String getVersion(Context applicationContext);
    }
}
