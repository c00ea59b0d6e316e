package org.bouncycastle.math.ec;

import log.Logger;

/**
 * Small helpers the code reaches under this shrunk name (no BouncyCastle code): a tagged logger
 * and a string builder started with a text.
 */
public final class a_2 {

    public static Logger a(String tag) {
        return new Logger(tag);
    }

    public static StringBuilder d(String text) {
        return new StringBuilder(text);
    }
}
