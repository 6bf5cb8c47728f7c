/*
 * Exposes two fixed lists: build variant names and test prefixes. Arrays.asList makes them
 * fixed-size, so add or remove throws.
 */
package app.build.config;

import java.util.Arrays;
import java.util.List;

public final class BuildConstants {
    public static final List<String> buildVariants;

    public static final List<String> testPrefixes;

    static {
        buildVariants = Arrays.asList(new String[]{"release", "test_k1", "test_k3"});
        testPrefixes = Arrays.asList(new String[]{"", "test."});
    }
}
