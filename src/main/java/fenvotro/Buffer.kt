package fenvotro

import ac.a_2
import rc.d_2
import rc.p_2
import rc.t_2

@JvmField
val HEX_DIGITS = "0123456789abcdef".toByteArray(a_2.b)

/**
 * Removes and returns the first [newline] bytes as a string,
 * then skips the newline sequence.
 */
public fun d_2.readUtf8Line(newline: Long): String {
    return when {
        // newline > 0 guards against looking at index -1 for an empty line; a '\r' before the
        // break drops it too, skipping two instead of one.
        newline > 0 && v(newline - 1) == '\r'.toByte() -> {
            // Read everything until '\r\n', then skip the '\r\n'.
            val result = I(newline - 1, a_2.b)
            skip(2L)
            result
        }

        else -> {
            val result = I(newline, a_2.b)
            skip(1L)
            result
        }
    }
}

/**
 * Each trie node starts with a count and a prefix index; a negative count -n scans n bytes then
 * holds one result, a positive n selects among n bytes then holds n results.
 */
public fun d_2.select(
        options: p_2, selectTruncated: Boolean
): Int {
    // With no data, -2 reports truncation, -1 no match.
    val head = this.a ?: return if (selectTruncated) -2 else -1

    var s: t_2? = head
    var data = head.a
    var pos = head.b
    var limit = head.c

    val trie = options.b
    var triePos = 0

    // Index of the longest option fully matched so far, returned when a later byte fails.
    var prefixIndex = -1

    traverseTrie@ while (true) {
        val scanOrSelect = trie[triePos++]
        val possiblePrefixIndex = trie[triePos++]
        if (possiblePrefixIndex != -1) {
            prefixIndex = possiblePrefixIndex
        }

        val result: Int

        if (s == null) {
            // We are out of data.
            break@traverseTrie
        } else if (scanOrSelect < 0) {
            // Scan mode. Walk the prefix tree to find a matching prefix.
            val scanByteCount = -1 * scanOrSelect
            val trieLimit = triePos + scanByteCount
            while (true) {
                val byte = data[pos++].toInt() and 0xff
                if (byte != trie[triePos++]) return prefixIndex // scan does not match.
                val last = triePos == trieLimit
                if (pos == limit) {
                    s = s!!.f!!
                    pos = s.b
                    limit = s.c
                    data = s.a
                    // Coming back to head means every byte has been read.
                    if (s === head) {
                        // We are out of data before the scan completed.
                        if (!last) break@traverseTrie
                        s = null // We are out of data for this call.
                    }
                }

                if (last) {
                    result = trie[triePos]
                    break
                }
            }
        } else {
            // Select mode. The source data matches among a number of options.
            val byte = data[pos++].toInt() and 0xff
            val selectChoiceCount = scanOrSelect
            val selectLimit = triePos + selectChoiceCount
            while (true) {
                if (triePos == selectLimit) return prefixIndex

                // Matching the second of [x, y] makes the result trie[triePos + 2], the second
                // result slot.
                if (byte == trie[triePos]) break

                triePos++
            }

            result = trie[triePos + selectChoiceCount]
            if (pos == limit) {
                s = s!!.f!!
                pos = s.b
                limit = s.c
                data = s.a
                if (s === head) {
                    s = null // We are out of data for this call.
                }
            }
        }

        if (result >= 0) return result
        // A negative result is the negated position of the next node, so the walk continues there.
        triePos = -result
    }

    // The buffer was exhausted before the trie was.
    return if (selectTruncated) -2 else prefixIndex
}
