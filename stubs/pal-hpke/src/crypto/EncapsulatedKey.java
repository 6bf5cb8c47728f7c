// Stand-in for the KEM encapsulation output inside Google's PAL SDK (Tink's HpkeKemEncapOutput, renamed; PAL is not served).
package crypto;

/** The shared secret and the encapsulated (ephemeral public) key, tagged with the kind of key that made them. */
public final class EncapsulatedKey {
    public final int kind;
    public final byte[] sharedSecret;
    public final byte[] encapsulatedKey;

    public EncapsulatedKey(int kind, byte[] sharedSecret, byte[] encapsulatedKey) {
        this.kind = kind;
        this.sharedSecret = sharedSecret;
        this.encapsulatedKey = encapsulatedKey;
    }
}
