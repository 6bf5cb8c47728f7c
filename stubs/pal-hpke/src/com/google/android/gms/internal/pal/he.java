// Stand-in for the HPKE KEM interface inside Google's PAL SDK (Tink's HpkeKem, renamed; PAL is not served).
package com.google.android.gms.internal.pal;

import crypto.EncapsulatedKey;
import java.security.GeneralSecurityException;

public interface he {
    EncapsulatedKey a(byte[] recipientPublicKey) throws GeneralSecurityException;

    byte[] zzb() throws GeneralSecurityException;
}
