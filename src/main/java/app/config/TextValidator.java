package app.config;

/**
 * Base of the input validators: each one gives the regular expression its text must match.
 */
public abstract class TextValidator {
    public abstract String getPattern();
}
