package sign;

import java.security.PublicKey;

/**
 * Holds the RSA public key (raw resource usign_public) that signed account data is checked with.
 */
public final class SignVerifier {
    public final PublicKey publicKey;

    public SignVerifier(PublicKey publicKey) {
        this.publicKey = publicKey;
    }
}
