/*
 * Builds a signed ES256 JWT whose payload carries a fixed DRM configuration, a caller-given
 * subject and a 30-minute expiry. createToken assembles a compact JSON header and payload,
 * base64url-encodes each, and signs the dot-joined pair with the EC key that getPrivKey decodes.
 * The JVM signer emits a DER signature, so signEcdsa reshapes it into the 64-byte R || S layout
 * ES256 expects before it is encoded and appended as the third part.
 */
package app.confirmmode

import android.util.Base64
import app.base.GuideConstants
import java.security.KeyFactory
import java.security.Signature
import java.security.SignatureException
import java.security.interfaces.ECPrivateKey
import java.security.spec.PKCS8EncodedKeySpec

object JwtSigner {

    private val issuer = GuideConstants.textI
    private val signingKey = GuideConstants.textG

    fun createToken(sub: String): String {
        val privKey = getPrivKey()

        val header = """
            {
                "alg": "ES256", "typ": "JWT"
            }
        """.trimIndent().removeWhitespaceSpace()

        // Seconds since the epoch; exp is now + 1800, so with now = 1000 the token carries iat
        // 1000 and exp 2800.
        val now = System.currentTimeMillis() / 1000
        val payload = """
            {
                "drm_config": {
                    "version": 1,
                    "fairplay": {
                        "hdcp": "hdcp_none",
                        "online_duration": 86400,
                        "offline_duration": 0,
                        "allow_offline_playback": false
                    },
                    "playready": {
                        "hdcp": "hdcp_none",
                        "online_duration": 86400,
                        "offline_duration": 0,
                        "allow_offline_playback": false,
                        "allow_analog_out": true
                    },
                    "widevine": {
                        "hdcp": "hdcp_none",
                        "online_duration": 86400,
                        "offline_duration": 0,
                        "allow_offline_playback": false,
                        "allow_analog_out": true
                    }
                },
                "sub": "$sub",
            	"exp": ${now + 1800},
            	"iat": $now,
            	"iss": "$issuer"
            }
        """.trimIndent().removeWhitespaceSpace()

        // The signing input is the two base64url parts joined by a dot, exactly as they appear in
        // the returned token.
        val encode = header.encodeUrlB64() + "." + payload.encodeUrlB64()
        val sign = encode.signEcdsa(privKey)
        return "$encode.${sign.encodeUrlB64()}"
    }

    /**
     * Decodes the base64 text in signingKey as PKCS#8 and builds an EC private key; a malformed or
     * non-EC key makes KeyFactory throw.
     */
    private fun getPrivKey(): ECPrivateKey {
        val keyBytes = Base64.decode(signingKey, Base64.DEFAULT)
        val keySpec = PKCS8EncodedKeySpec(keyBytes)
        val kf = KeyFactory.getInstance("EC")
        return kf.generatePrivate(keySpec) as ECPrivateKey
    }

    private fun String.removeWhitespaceSpace(): String {
        return replace("\\s".toRegex(), "")
    }

    private fun String.signEcdsa(privKey: ECPrivateKey): ByteArray {
        val signature = Signature.getInstance("SHA256withECDSA")
        signature.initSign(privKey)
        signature.update(this.toByteArray(charset = Charsets.UTF_8))

        val signData = signature.sign()
        // Proceeds only when the output starts with the DER SEQUENCE tag 0x30 and is not already
        // 64 bytes long.
        if (!(signData[0].toInt() == 0x30 && signData.size != 64)) {
            throw SignatureException("Invalid DER signature format.")
        }

        // Convert the DER-encoded signature into the 64-byte R || S form used by ES256
        return ByteArray(64)
            .also { out ->
                var offset = if (signData[1] == 0x81.toByte()) 2 else 1 // position of the sequence length byte
                // rsSize is the SEQUENCE length and must equal the number of bytes after it,
                // otherwise the signature is rejected.
                val rsSize = signData[offset++]
                if (rsSize.toInt() != signData.size - offset) {
                    throw SignatureException("Invalid DER signature format.")
                }

                offset++ // skip the marker byte for R
                val rhoLength = signData[offset++]
                // A 33-byte DER integer carries a leading zero sign byte; anything longer cannot
                // be a 256-bit value.
                if (rhoLength > 33) {
                    throw SignatureException("Invalid DER signature format.")
                }

                // Right-aligns R into out[0..32): with length 33 it skips the leading byte and
                // copies 32 bytes to out[0]; with length 31 it copies 31 bytes to out[1], leaving
                // out[0] zero.
                System.arraycopy(
                    signData, offset + kotlin.math.max(rhoLength - 32, 0),
                    out, kotlin.math.max(-rhoLength + 32, 0),
                    rhoLength + kotlin.math.min(-rhoLength + 32, 0)
                )

                // Moves past R's bytes to the INTEGER tag of S.
                offset += rhoLength
                offset++ // skip the marker byte for S
                val rsLength = signData[offset++]
                if (rsLength > 33) {
                    throw SignatureException("Invalid DER signature format.")
                }

                // Same right-alignment for S, into out[32..64).
                System.arraycopy(
                    signData, offset + kotlin.math.max(rsLength - 32, 0),
                    out, 32 + kotlin.math.max(-rsLength + 32, 0),
                    rsLength + kotlin.math.min(-rsLength + 32, 0)
                )
            }
    }

    /**
     * Base64url without padding or line breaks, as the compact JWT form requires.
     */
    private fun ByteArray.encodeUrlB64(): String {
        return Base64.encodeToString(this, Base64.NO_WRAP or Base64.URL_SAFE or Base64.NO_PADDING)
    }

    private fun String.encodeUrlB64(): String {
        return toByteArray(charset = Charsets.UTF_8).encodeUrlB64()
    }
}
