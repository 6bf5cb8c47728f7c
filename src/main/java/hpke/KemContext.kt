package hpke

import java.security.GeneralSecurityException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * HKDF (RFC 5869) over the MAC algorithm named by payload, as HPKE's KDF (RFC 9180): extract,
 * expand and the KDF id that names the hash.
 */
class KemContext(val payload: Any?) {

    private fun mac(key: ByteArray): Mac {
        val mac = Mac.getInstance(payload as String)
        // An empty salt stands for a string of zeros as long as the hash.
        mac.init(SecretKeySpec(if (key.isEmpty()) ByteArray(mac.macLength) else key, payload))
        return mac
    }

    fun extract(ikm: ByteArray, salt: ByteArray?): ByteArray = mac(salt ?: ByteArray(0)).doFinal(ikm)

    fun expand(length: Int, prk: ByteArray, info: ByteArray): ByteArray {
        val mac = mac(prk)
        if (length > 255 * mac.macLength) throw GeneralSecurityException("size too large")
        val out = ByteArray(length)
        var previous = ByteArray(0)
        var written = 0
        var counter = 1
        while (written < length) {
            mac.update(previous)
            mac.update(info)
            mac.update(counter.toByte())
            previous = mac.doFinal()
            val n = minOf(previous.size, length - written)
            System.arraycopy(previous, 0, out, written, n)
            written += n
            counter++
        }
        return out
    }

    fun kdfId(): ByteArray = when (payload) {
        "HmacSha256" -> byteArrayOf(0, 1)
        "HmacSha384" -> byteArrayOf(0, 2)
        "HmacSha512" -> byteArrayOf(0, 3)
        else -> throw GeneralSecurityException("Could not determine HPKE KDF ID")
    }
}
