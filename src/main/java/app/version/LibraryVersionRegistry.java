package app.version;

import java.util.HashSet;
import java.util.Set;

/** Libraries registered at run time; readers lock on the set itself (see UserAgent). */
public final class LibraryVersionRegistry {
    public final Set<LibraryVersion> libraries = new HashSet<>();
}
