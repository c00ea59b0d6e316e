package util;

import java.util.Random;

/**
 * Holds one process-wide Random instance shared by all callers.
 */
public final class RandomHolder {
	public static final Random random = new Random();
}
