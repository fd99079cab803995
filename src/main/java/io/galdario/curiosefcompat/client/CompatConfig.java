/*
 * Builds the client config spec in a static initializer: an enabled switch, four slot-id lists
 * under a "slots" section, and a top-level list of extra layer class names. bake copies the slot
 * lists into volatile sets that bindingFor reads on each lookup, turning a slot id into one of
 * JointBinding's sixteen cached bindings. Until the first bake every set is empty, so every slot
 * gets the default binding.
 */
package io.galdario.curiosefcompat.client;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.common.ForgeConfigSpec;

public final class CompatConfig {

	/**
	 * Registered in ClientSetup.init and compared by identity in onConfig to recognise this mod's
	 * config events.
	 */
	public static final ForgeConfigSpec SPEC;

	private static final ForgeConfigSpec.BooleanValue ENABLED;
	private static final ForgeConfigSpec.ConfigValue<List<? extends String>> HEAD_SLOTS;
	private static final ForgeConfigSpec.ConfigValue<List<? extends String>> LOWER_ARM_SLOTS;
	private static final ForgeConfigSpec.ConfigValue<List<? extends String>> LOWER_LEG_SLOTS;
	private static final ForgeConfigSpec.ConfigValue<List<? extends String>> TORSO_SLOTS;
	private static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_LAYERS;

	/**
	 * Each set is replaced whole by bake rather than mutated, and volatile makes the new reference
	 * visible to any thread calling bindingFor.
	 */
	private static volatile Set<String> headSlots = Set.of();
	private static volatile Set<String> lowerArmSlots = Set.of();
	private static volatile Set<String> lowerLegSlots = Set.of();
	private static volatile Set<String> torsoSlots = Set.of();

	static {
		ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

		ENABLED = builder.comment(
				"Liga a correcao de posicao dos curios nas entidades animadas pelo Epic Fight.",
				"Desligado, volta ao comportamento padrao do Epic Fight (tudo preso ao osso Root).")
				.define("enabled", true);

		// The four slot lists sit under "slots" until the pop below; extraLayers is defined at the
		// top level.
		builder.comment(
				"O modelo vanilla tem bracos e pernas rigidos, mas o Epic Fight dobra cotovelos e joelhos.",
				"As listas abaixo escolhem, por slot do Curios, qual metade do membro o item acompanha.")
				.push("slots");

		HEAD_SLOTS = builder.comment(
				"Slots de cabeca: o item inteiro fica preso ao osso Head, com giro, inclinacao e rolagem.",
				"Nos outros slots o item fica preso ao corpo e a cabeca chega so como giro + inclinacao.")
				.defineList("headSlots", List.of("head", "faceslot", "face", "mask", "hat", "glasses"),
						o -> o instanceof String);

		LOWER_ARM_SLOTS = builder.comment(
				"Slots cujos itens de braco seguem o antebraco/mao (osso Hand) em vez do braco superior (osso Arm).")
				.defineList("lowerArmSlots", List.of("hands", "ring", "bracelet"),
						o -> o instanceof String);

		LOWER_LEG_SLOTS = builder.comment(
				"Slots cujos itens de perna seguem a canela/pe (osso Leg) em vez da coxa (osso Thigh).")
				.defineList("lowerLegSlots", List.of("feet"),
						o -> o instanceof String);

		TORSO_SLOTS = builder.comment(
				"Slots cujos itens de corpo seguem a cintura (osso Torso) em vez do peito (osso Chest).")
				.defineList("torsoSlots", List.of("belt"),
						o -> o instanceof String);

		builder.pop();

		EXTRA_LAYERS = builder.comment(
				"Classes de RenderLayer de outros mods que tambem copiam a pose do modelo vanilla",
				"e por isso recebem a mesma correcao. Classes inexistentes sao ignoradas.",
				"Relics, Tool Belt, Reliable Backpacks, Traveler's Backpack e Backpacked ja sao embutidos.",
				"Mudancas aqui so valem depois de recarregar os recursos (F3+T).")
				.defineList("extraLayers", List.of(), o -> o instanceof String);

		SPEC = builder.build();
	}

	private CompatConfig() {
	}

	static void bake() {
		// Copying into HashSets collapses duplicate ids and gives constant-time contains checks
		// for bindingFor.
		headSlots = new HashSet<>(HEAD_SLOTS.get());
		lowerArmSlots = new HashSet<>(LOWER_ARM_SLOTS.get());
		lowerLegSlots = new HashSet<>(LOWER_LEG_SLOTS.get());
		torsoSlots = new HashSet<>(TORSO_SLOTS.get());
	}

	public static boolean enabled() {
		// Read live on each call rather than baked.
		return ENABLED.get();
	}

	public static List<? extends String> extraLayers() {
		return EXTRA_LAYERS.get();
	}

	/**
	 * With the defaults, "ring" is only in lowerArmSlots, giving index 2: arms follow
	 * Hand_R/Hand_L with Chest as body. "belt" gives index 1 (Torso body), and an id in no list
	 * gets DEFAULT.
	 */
	public static JointBinding bindingFor(String slotId) {
		return JointBinding.of(headSlots.contains(slotId), torsoSlots.contains(slotId),
				lowerArmSlots.contains(slotId), lowerLegSlots.contains(slotId));
	}
}
