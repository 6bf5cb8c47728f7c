/*
 * Checks ObjectKey as a Glide Key. Keys wrapping equal values are equal, share a hash code and
 * feed the same bytes into the disk-cache digest. Keys whose wrapped values only print alike share
 * the digest but are not equal.
 */
package app.cache.key

import android.app.Application
import com.bumptech.glide.load.Key
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ObjectKeyTest {

    /**
     * Feeds the key into a fresh SHA-256 digest through updateDiskCacheKey, so two keys can be
     * compared by the bytes they contribute.
     */
    private fun digest(key: Key): ByteArray =
        MessageDigest.getInstance("SHA-256").also { key.updateDiskCacheKey(it) }.digest()

    @Test
    fun thumbnailSignatureFollowsTheWrappedKey() {
        val a = ObjectKey("sprite-1")
        assertEquals(a, ObjectKey("sprite-1"))
        assertEquals(a.hashCode(), ObjectKey("sprite-1").hashCode())
        assertArrayEquals(digest(a), digest(ObjectKey("sprite-1")))
        assertFalse(digest(a).contentEquals(digest(ObjectKey("sprite-2"))))
    }

    @Test
    fun keysThatPrintTheSameShareTheDiskCacheDigestButAreNotEqual() {
        // The digest only sees toString, while equality follows the wrapped objects.
        val number = ObjectKey(12)
        val text = ObjectKey("12")
        // The number 12 and the string "12" both print as 12, so their digests match.
        assertArrayEquals(digest(number), digest(text))
        assertFalse(number == text)
    }
}
