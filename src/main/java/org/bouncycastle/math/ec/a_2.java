package org.bouncycastle.math.ec;

import log.Logger;

/**
 * Small helpers the code reaches under this shrunk name (no BouncyCastle code): a tagged logger
 * and a string builder started with a text.
 */
public final class a_2 {

    /**
     * Typed Object: Robolectric never loads org.bouncycastle.* in its sandbox, so a Logger in this
     * signature would tie the sandbox's Logger to the plain one and fail to link. Callers drop it.
     */
    public static Object a(String tag) {
        return new Logger(tag);
    }

    public static StringBuilder d(String text) {
        return new StringBuilder(text);
    }
}
