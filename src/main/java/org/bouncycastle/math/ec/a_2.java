package org.bouncycastle.math.ec;

import log.Logger;

/**
 * A small helper the code reaches under this shrunk name (no BouncyCastle code): a tagged logger.
 */
public final class a_2 {

    /**
     * Typed Object: Robolectric never loads org.bouncycastle.* in its sandbox, so a Logger in this
     * signature would tie the sandbox's Logger to the plain one and fail to link. Callers drop it.
     */
    public static Object a(String tag) {
        return new Logger(tag);
    }
}
