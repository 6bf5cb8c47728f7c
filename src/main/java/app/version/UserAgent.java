/*
 * Produces a user-agent string of space-separated name/version tokens. The set given at
 * construction is joined once and kept, and each getUserAgent call appends whatever the registry
 * holds at that moment.
 */
package app.version;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds a string of the given library names and versions, followed by the libraries
 * currently held in the registry.
 */
public final class UserAgent implements UserAgentSource {

    public final String libraryList;

    public final LibraryVersionRegistry registry;

    public UserAgent(Set<LibraryVersion> libraries, LibraryVersionRegistry registry) {
        this.libraryList = joinLibraries(libraries);
        this.registry = registry;
    }

    /**
     * Separators go only between entries, so {a/1, b/2} gives "a/1 b/2" in the set's iteration
     * order, and an empty set gives an empty string.
     */
    public static String joinLibraries(Set<LibraryVersion> libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iter = libraries.iterator();
        while (iter.hasNext()) {
            LibraryVersion library = iter.next();
            sb.append(library.getLibraryName())
                    .append('/')
                    .append(library.getVersion());
            if (iter.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        Set<LibraryVersion> registryLibraries;

        // Get registered libraries.
        LibraryVersionRegistry reg = this.registry;
        synchronized (reg.libraries) {
            registryLibraries = Collections.unmodifiableSet(reg.libraries);
        }

        // With an empty registry the fixed list is returned alone. Otherwise a space joins the two
        // lists, so an empty fixed list yields a leading space.
        if (registryLibraries.isEmpty()) {
            return libraryList;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(libraryList).append(' ');
            Set<LibraryVersion> currentLibraries;
            synchronized (reg.libraries) {
                currentLibraries = Collections.unmodifiableSet(reg.libraries);
            }
            sb.append(joinLibraries(currentLibraries));
            return sb.toString();
        }
    }
}
