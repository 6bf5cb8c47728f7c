/*
 * Creates a library version entry on demand: create fetches the Context from the container, asks
 * the provider for a version string, and pairs it with the name fixed at construction.
 */
package app.version;

import android.content.Context;

import components.Component;
import components.ComponentContainer;

public final class LibraryVersionComponent implements Component {

    public final String libraryName;

    public final LibraryVersionComponents.VersionProvider versionProvider;

    public LibraryVersionComponent(String libraryName, LibraryVersionComponents.VersionProvider converter) {
        this.libraryName = libraryName;
        this.versionProvider = converter;
    }

    @Override
    public Object create(ComponentContainer container) {
        Context applicationContext = container.get(Context.class);
        String version = versionProvider.getVersion(applicationContext);
        // Throws NullPointerException if the provider returns null.
        return new LibraryVersionValue(libraryName, version);
    }
}
