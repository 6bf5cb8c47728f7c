package components;

/** Looks up the instances a component declared as dependencies. */
public interface ComponentContainer {
    <T> T get(Class<T> anInterface);
}
