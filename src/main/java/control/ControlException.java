package control;

/** A media-control request could not be built or sent, e.g. there is no media session yet. */
public class ControlException extends Exception {
    public ControlException(String message) {
        super(message);
    }
}
