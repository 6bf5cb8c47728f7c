package components;

/** A component's dependency on another interface; type 1 means required. */
public final class Dependency {
    public final Class<?> anInterface;
    public final int type;

    public Dependency(Class<?> anInterface, int type) {
        this.anInterface = anInterface;
        this.type = type;
    }

    public static Dependency required(Class<?> anInterface) {
        return new Dependency(anInterface, 1);
    }
}
