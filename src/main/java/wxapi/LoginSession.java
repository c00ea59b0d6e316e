/*
 * Pairs one login attempt with a random state string and a single-result subject. WxApiManager
 * keys pendingLogins by that state, and its auth response handler completes result with the code
 * or an error.
 */
package wxapi;

import java.security.SecureRandom;

import io.reactivex.subjects.SingleSubject;

public final class LoginSession {

    private static final SecureRandom RANDOM = new SecureRandom();

    public final String state = "login-" + newToken();
    public final SingleSubject<String> result = SingleSubject.create();

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // Masking with 0xff keeps each byte in 0–255, so each of the 16 bytes prints as two hex
        // digits, 32 characters in all.
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

}
