/*
 * Implements OkHttp's TrustRootIndex over a fixed set of CA certificates. The constructor groups
 * the certificates by subject name. Each lookup then narrows by the certificate's issuer name and
 * tries the candidates' keys in insertion order.
 */
package trust

import java.security.cert.X509Certificate
import java.util.LinkedHashSet

import javax.security.auth.x500.X500Principal
import okhttp3.internal.tls.TrustRootIndex

/**
 * Finds the issuing CA certificate of a certificate among the given CA certificates,
 * matched by subject name and verified by signature.
 */
class IssuerCertStore(vararg caCerts: X509Certificate) : TrustRootIndex {
    /**
     * The linked map and sets keep insertion order, so among CAs that share a subject the one
     * passed earliest is tried first. Identical certificates are stored only once.
     */
    @JvmField
    val issuersByPrincipal = linkedMapOf<X500Principal, LinkedHashSet<X509Certificate>>()

    init {
        caCerts.forEach { caCert ->
            issuersByPrincipal.getOrPut(caCert.subjectX500Principal) { linkedSetOf() }.add(caCert)
        }
    }

    /**
     * Returns null when no CA has that subject name or when none of their public keys verifies the
     * signature.
     */
    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        return issuersByPrincipal[cert.issuerX500Principal]?.firstOrNull {
            try {
                cert.verify(it.publicKey)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Equality and the hash code depend only on the indexed certificates, not on map order.
     */
    override fun equals(other: Any?): Boolean {
        return other === this ||
                (other is IssuerCertStore &&
                        other.issuersByPrincipal == issuersByPrincipal)
    }

    override fun hashCode(): Int {
        return issuersByPrincipal.hashCode()
    }

}
