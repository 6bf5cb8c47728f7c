/*
 * Supplies a TextValidator with a match-anything pattern and two fixed Japanese messages, one for
 * an empty name and one for a malformed name.
 */
package app.config;

public final class NameValidator extends TextValidator {
    public final String pattern;
    public final String emptyMessage;
    public final String invalidMessage;

    public NameValidator() {
        pattern = ".*";
        emptyMessage = "お名前を入力してください";
        invalidMessage = "お名前の入力形式が正しくありません";
    }
    @Override
    public String getPattern() { return pattern; }
    public String getEmptyMessage() { return emptyMessage; }
    public String getInvalidMessage() { return invalidMessage; }
}
