package components;

/** Creates a component's instance from the container that holds its dependencies. */
public interface Component {
    Object create(ComponentContainer container);
}
