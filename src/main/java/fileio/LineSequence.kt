package fileio

import java.io.BufferedReader

/**
 * A sequence of the lines read from its input.
 *
 * @property[reader] A reader with the input as a source
 */
class LineSequence(private val reader: BufferedReader) : Sequence<String> {

    /**
     * Iterate the input line by line
     */
    override fun iterator(): Iterator<String> = object : Iterator<String> {
        var nextValue: String? = null
        var done = false

        // Looks ahead one line and keeps it, so repeated calls read nothing more; done stops reads
        // after end of input.
        override fun hasNext(): Boolean {
            if (nextValue == null && !done) {
                nextValue = reader.readLine()
                if (nextValue == null) done = true
            }
            return nextValue != null
        }

        // Each iterator reads from the same reader, so a second iterator continues where the first
        // stopped.
        override fun next(): String {
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            val line = nextValue
            nextValue = null
            return line!!
        }
    }
}
