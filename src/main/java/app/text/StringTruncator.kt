package app.text

object StringTruncator {
    /** Keeps at most the first maxLength characters of text. */
    fun truncate(maxLength: Int, text: String): String = text.take(maxLength)
}
