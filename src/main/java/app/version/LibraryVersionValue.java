/*
 * Immutable name and version pair, compared by value against any LibraryVersion.
 */
package app.version;

public final class LibraryVersionValue extends LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersionValue(String libraryName, String version) {
        // Both fields are required. A null name is reported before the version is checked, and
        // each message names the field.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.libraryName = libraryName;
            if (version == null) {
                throw new NullPointerException("Null version");
            } else {
                this.version = version;
            }
        }
    }

    @Override
    public String getLibraryName() {
        return this.libraryName;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            boolean result;
            // Accepts any LibraryVersion, not only this class, and compares through its getters,
            // so two implementations with equal name and version are equal.
            if (o instanceof LibraryVersion) {
                LibraryVersion other = (LibraryVersion) o;
                if (this.libraryName.equals(other.getLibraryName()) && this.version.equals(other.getVersion())) {
                    result = true;
                    return result;
                }
            }

            result = false;
            return result;
        }
    }

    @Override
    public int hashCode() {
        // Since * binds tighter than ^, this is ((name hash ^ 1000003) * 1000003) ^ version hash,
        // with int overflow wrapping.
        return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        // Example: name "core" and version "2.1" give LibraryVersion{libraryName=core,
        // version=2.1}.
        StringBuilder builder = (new StringBuilder("LibraryVersion{libraryName=")).append(this.libraryName).append(", version=");
        return builder.append(this.version).append("}").toString();
    }
}
