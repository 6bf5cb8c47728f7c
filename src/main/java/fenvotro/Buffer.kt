package fenvotro

import okio.Buffer
import okio.Options

@JvmField
val HEX_DIGITS = "0123456789abcdef".toByteArray(Charsets.UTF_8)

/**
 * Removes and returns the first [newline] bytes as a string,
 * then skips the newline sequence.
 */
public fun Buffer.readUtf8Line(newline: Long): String {
    return when {
        // newline > 0 guards against looking at index -1 for an empty line; a '\r' before the
        // break drops it too, skipping two instead of one.
        newline > 0 && this[newline - 1] == '\r'.code.toByte() -> {
            // Read everything until '\r\n', then skip the '\r\n'.
            val result = readString(newline - 1, Charsets.UTF_8)
            skip(2L)
            result
        }

        else -> {
            val result = readString(newline, Charsets.UTF_8)
            skip(1L)
            result
        }
    }
}

/**
 * Index of the first of [options] (in their order) that is a prefix of this buffer, without
 * consuming anything; -1 if none is. With [selectTruncated], -2 when the whole buffer is a proper
 * prefix of an option met before any match, so more data could still select it.
 */
public fun Buffer.select(
        options: Options, selectTruncated: Boolean
): Int {
    // With no data, -2 reports truncation, -1 no match.
    if (size == 0L) return if (selectTruncated) -2 else -1

    for (index in options.indices) {
        val option = options[index]
        if (option.size <= size) {
            if (rangeEquals(0L, option)) return index
        } else if (selectTruncated && rangeEquals(0L, option, 0, size.toInt())) {
            // The buffer was exhausted before this option was.
            return -2
        }
    }
    return -1
}
