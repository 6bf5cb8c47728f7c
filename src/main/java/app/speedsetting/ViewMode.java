/*
 * Defines two view modes as singleton subclasses of an abstract base, so a mode can be compared by
 * identity or by an instance check.
 */
package app.speedsetting;

public abstract class ViewMode {
    public static final class Compact extends ViewMode {
        public static final Compact instance;

        static  {
            instance = new Compact();
        }
    }

    public static final class Expanded extends ViewMode {
        public static final Expanded instance;

        static  {
            instance = new Expanded();
        }
    }

}
