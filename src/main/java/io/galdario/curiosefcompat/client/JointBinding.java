package io.galdario.curiosefcompat.client;

/**
 * O osso do Epic Fight onde cada região do corpo do jogador fica preso.
 */
public record JointBinding(String base, String body, String rightArm, String leftArm, String rightLeg, String leftLeg) {

	public static final String HEAD = "Head";

	/**
	 * One instance per flag combination, so bindings can be compared by reference, as
	 * PatchedCuriosLayer does.
	 */
	private static final JointBinding[] CACHE = new JointBinding[16];

	static {
		for (int i = 0; i < CACHE.length; i++) {
			// Bit layout matches of(): torso 1, lowerArm 2, lowerLeg 4, headBase 8; e.g. torso
			// plus headBase is index 9.
			boolean torso = (i & 0b0001) != 0;
			boolean lowerArm = (i & 0b0010) != 0;
			boolean lowerLeg = (i & 0b0100) != 0;
			boolean headBase = (i & 0b1000) != 0;
			String body = torso ? "Torso" : "Chest";

			CACHE[i] = new JointBinding(
					headBase ? HEAD : body,
					body,
					lowerArm ? "Hand_R" : "Arm_R",
					lowerArm ? "Hand_L" : "Arm_L",
					lowerLeg ? "Leg_R" : "Thigh_R",
					lowerLeg ? "Leg_L" : "Thigh_L");
		}
	}

	/**
	 * Must come after the static block: declared before it, CACHE would still be empty and this
	 * would be null.
	 */
	public static final JointBinding DEFAULT = of(false, false, false, false);

	/**
	 * Cacheado: rodado uma vez por slot a cada curio renderizado, e só tem 16 combinações.
	 */
	public static JointBinding of(boolean headBase, boolean torso, boolean lowerArm, boolean lowerLeg) {
		return CACHE[(torso ? 1 : 0) | (lowerArm ? 2 : 0) | (lowerLeg ? 4 : 0) | (headBase ? 8 : 0)];
	}
}
