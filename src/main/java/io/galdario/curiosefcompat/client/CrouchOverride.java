package io.galdario.curiosefcompat.client;

/**
 * Marca global de agachamento forcado, ativa entre {@link #begin()} e {@link #end(boolean)}.
 */
public final class CrouchOverride {

	private static boolean active;

	private CrouchOverride() {
	}

	public static boolean isActive() {
		return active;
	}

	/**
	 * @return o valor anterior, para restaurar em {@link #end(boolean)} (em vez de so zerar).
	 */
	public static boolean begin() {
		// Returning the old value lets nested begin/end pairs restore the outer state.
		boolean previous = active;
		active = true;
		return previous;
	}

	public static void end(boolean previous) {
		active = previous;
	}
}
