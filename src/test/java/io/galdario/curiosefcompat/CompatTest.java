/*
 * Tests that drive the mod through Host's imitations of Forge, Epic Fight and Curios. The mod is
 * constructed once for the client in the static block, and before each test an empty config file
 * is written and reloaded so CompatConfig returns to its defaults. Draws go through a patched
 * layer wrapping the recording Capture layer or a test curio renderer, and each appends a line to
 * seen. Assertions then compare that list. The registries, the event bus and the config are static
 * and outlive each test, so the tests re-register whatever renderer or config they depend on.
 */
package io.galdario.curiosefcompat;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.gigaherz.toolbelt.client.ToolBeltLayer;

import example.Host;

import io.galdario.curiosefcompat.client.CompatConfig;
import io.galdario.curiosefcompat.client.CrouchOverride;
import io.galdario.curiosefcompat.client.JointBinding;
import io.galdario.curiosefcompat.client.PatchedCuriosLayer;
import io.galdario.curiosefcompat.client.SyncedVanillaLayer;
import io.galdario.curiosefcompat.mixin.EntityMixin;
import io.galdario.curiosefcompat.mixin.LocalPlayerMixin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.client.ICurioRenderer;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.client.render.CuriosLayer;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.entity.PatchedEntityRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class CompatTest {

	static {
		// Must stay above BUS and CONFIG: static initialisers run in text order, and CONFIG's
		// configs.get(0) needs the config that the client constructor registers here.
		Host.start(Dist.CLIENT);
	}

	private static final IEventBus BUS = FMLJavaModLoadingContext.get().getModEventBus();
	private static final ModConfig CONFIG = ModLoadingContext.get().configs.get(0);
	/**
	 * JUnit makes a new instance for each test method by default, so seen, player, poses and
	 * armature start fresh in every test.
	 */
	private final List<String> seen = new ArrayList<>();
	private final LocalPlayer player = new LocalPlayer(Host.PLAYER);
	/**
	 * Tests change these matrices in place, for example raising Torso or turning Head, before
	 * drawing.
	 */
	private final OpenMatrix4f[] poses = Host.bentPoses();
	/**
	 * Not final: syncedLayerStandsAndFallsBack swaps in a three-joint armature and then the full
	 * one again.
	 */
	private Armature armature = Host.armature(Host.JOINTS);
	/**
	 * When set, Capture throws after recording its entry, to test what the patched layer restores
	 * on failure.
	 */
	private boolean fail;
	@TempDir
	Path dir;

	@BeforeEach
	void defaults() throws IOException {
		// An empty TOML gives every default, and loadConfig posts the Loading event that rebakes
		// them.
		config("");
	}

	@Test
	void clientRegistersConfigAndListenersServerNothing() {
		// The client start registers exactly one CLIENT config whose spec is CompatConfig.SPEC,
		// plus listeners for the config and Modify events.
		assertEquals(List.of(ModConfig.Type.CLIENT), ModLoadingContext.get().configs.stream().map(ModConfig::getType).toList());
		assertSame(CompatConfig.SPEC, CONFIG.getSpec());
		assertEquals(Set.of(ModConfigEvent.class, PatchedRenderersEvent.Modify.class), Set.copyOf(BUS.listeners.values()));
		// A second construction, now on the dedicated server, must add nothing, so the counts stay
		// at 1 config and 2 listeners.
		Host.start(Dist.DEDICATED_SERVER);
		assertEquals(1, ModLoadingContext.get().configs.size());
		assertEquals(2, BUS.listeners.size());
	}

	@Test
	void configBakesSlotListsForThisSpecOnly() throws IOException {
		// back is in no configured list, so it gets the shared DEFAULT binding, while ring
		// defaults to the right hand joint.
		assertSame(JointBinding.DEFAULT, CompatConfig.bindingFor("back"));
		assertEquals("Hand_R", CompatConfig.bindingFor("ring").rightArm());
		// Puts belt in headSlots and empties lowerArmSlots. assertSame then shows that
		// JointBinding.of hands back one shared instance for equal flags, and ring falls back to
		// DEFAULT.
		config("[slots]\nheadSlots = [\"belt\"]\nlowerArmSlots = []");
		assertSame(JointBinding.of(true, true, false, false), CompatConfig.bindingFor("belt"));
		assertEquals("Head Torso", CompatConfig.bindingFor("belt").base() + " " + CompatConfig.bindingFor("belt").body());
		assertSame(JointBinding.DEFAULT, CompatConfig.bindingFor("ring"));

		// Neither event below may rebake: the Loading event carries a config with a different
		// spec, and Unloading does not reset. belt therefore keeps the Head base from the earlier
		// load.
		CONFIG.load(file(""));
		BUS.post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.CLIENT, new ForgeConfigSpec.Builder().build())));
		BUS.post(new ModConfigEvent.Unloading(CONFIG));
		assertEquals("Head", CompatConfig.bindingFor("belt").base());
	}

	@Test
	void modifyPatchesEveryLivingRenderer() throws IOException {
		// Capture.class.getName() is the binary name with its $ separator. no.Such names no class,
		// and patching must still go ahead without it.
		config("enabled = false\nextraLayers = [\"" + Capture.class.getName() + "\", \"no.Such\"]");
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// stderr is swapped to capture the patch log and restored in finally, so a failing call
		// cannot leave it redirected.
		System.setErr(new PrintStream(log, true));
		Map<EntityType<?>, PatchedEntityRenderer> patched;
		try {
			patched = Host.patchRenderers();
		} finally {
			System.setErr(err);
		}
		// Two renderers are patched, the player and the mob. The arrow's PatchedEntityRenderer is
		// not a living renderer.
		assertTrue(log.toString().contains("Curios layer patched on 2 Epic Fight renderers"), log.toString());
		Map<Class<?>, PatchedLayer<?, ?, ?, ?>> humanoid = ((PatchedLivingEntityRenderer) patched.get(Host.PLAYER)).patchedLayers;
		Map<Class<?>, PatchedLayer<?, ?, ?, ?>> mob = ((PatchedLivingEntityRenderer) patched.get(Host.MOB)).patchedLayers;
		// The humanoid and the non-humanoid renderer get the same three layer classes, and the
		// unknown name adds none.
		assertEquals(Set.of(CuriosLayer.class, ToolBeltLayer.class, Capture.class), humanoid.keySet());
		assertEquals(humanoid.keySet(), mob.keySet());
		assertInstanceOf(PatchedCuriosLayer.class, humanoid.get(CuriosLayer.class));

		// Disabled: the root-joint fallback shows each renderer's root height.
		draw(humanoid.get(Capture.class), player, Host.humanoidModel());
		draw(mob.get(Capture.class), player, Host.humanoidModel());
		// Enabled: the tool belt follows Torso, the extra layer Chest.
		config("");
		// Raising Torso by 0.1 lets an entry that follows Torso be told apart from one that
		// follows Chest.
		poses[Host.JOINTS.indexOf("Torso")].translate(0, 0.1F, 0);
		draw(humanoid.get(ToolBeltLayer.class), player, Host.humanoidModel());
		draw(humanoid.get(Capture.class), player, Host.humanoidModel());
		// Cutting at the first ')' keeps only the pose stack translation and drops the model and
		// override text.
		assertEquals(List.of("(0.000 0.750 0.000)", "(0.000 1.150 0.000)", "(0.000 1.601 0.000)", "(0.000 1.501 0.000)"),
				seen.stream().map(s -> s.substring(0, s.indexOf(')') + 1)).toList());
	}

	@Test
	void curiosDrawnCosmeticFirstAndOnlyWhenShown() {
		HumanoidModel<LivingEntity> model = Host.humanoidModel();
		// Replaces the dispatcher's player renderer, so the patched Curios layer finds a layer
		// parent with this model.
		Host.register(Host.PLAYER, model);
		Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
		// head is hidden but has a cosmetic stack; feet is hidden; belt has an empty render list;
		// back holds only empty stacks. Of the five, the assertion below expects only head's
		// cosmetic and ring's main stack.
		curios.put("head", Host.slot(curio(), curio(), false));
		curios.put("ring", Host.slot(curio(), ItemStack.f_41583_, true));
		curios.put("feet", Host.slot(curio(), ItemStack.f_41583_, false));
		curios.put("belt", new Host.Slot(new Host.Stacks(List.of(curio())), new Host.Stacks(List.of(ItemStack.f_41583_)),
				new NonNullList<>(List.of())));
		curios.put("back", Host.slot(ItemStack.f_41583_, ItemStack.f_41583_, true));
		CuriosApi.INVENTORIES.put(player, () -> curios);
		// 0.5 rad is about 28.6 degrees, which rounds to the 29 in the ring entry's yaw; the head
		// entry reads 0.
		poses[Host.JOINTS.indexOf("Head")].rotateY(0.5F);
		PatchedLayer<?, ?, ?, ?> layer = new PatchedCuriosLayer<>(0.75F);

		// An identity top matrix after the draw means the layer popped every pose it pushed.
		assertEquals(new Matrix4f(), draw(layer, player, model).m_85850_().m_252922_());
		assertEquals(List.of("head cosmetic true visible false yaw 0", "ring cosmetic false visible true yaw -29"), seen);

		// No inventory, or a renderer that is no layer parent: nothing drawn.
		draw(layer, new LocalPlayer(Host.PLAYER), model);
		// An anonymous EntityRenderer does not implement RenderLayerParent, so the layer gets no
		// model to draw with.
		Minecraft.m_91087_().m_91290_().renderers.put(Host.PLAYER, new EntityRenderer<LivingEntity>() {
		});
		draw(layer, player, model);
		assertEquals(2, seen.size());
	}

	@Test
	void syncedLayerStandsAndFallsBack() throws IOException {
		HumanoidModel<LivingEntity> model = Host.humanoidModel();
		// Set on the model so the test can check whether the draw clears the flag and restores it
		// afterwards.
		model.f_102817_ = true;
		// By PoseTest, the third flag binds the arms to the lower-arm joints, which is why the
		// first entry shows arm y 4.00 instead of the rest 2.00.
		PatchedLayer<?, ?, ?, ?> layer = new SyncedVanillaLayer<>(0.75F, JointBinding.of(false, false, true, false));
		draw(layer, player, model);
		draw(layer, player, new EntityModel<>() {
		});
		config("enabled = false");
		draw(layer, player, model);
		config("");
		// This armature lacks every limb joint, so the draw takes the same root fallback as the
		// disabled one.
		armature = Host.armature(List.of("Root", "Head", "Chest"));
		draw(layer, player, model);
		String fallback = "(0.000 0.750 0.000) arm y 2.00, crouching true, override false";
		assertEquals(List.of("(0.000 1.501 0.000) arm y 4.00, crouching false, override true",
				"(0.000 0.750 0.000), override false", fallback, fallback), seen);

		armature = Host.armature(Host.JOINTS);
		// Capture throws after recording. The arm height, the model's crouching flag and the
		// crouch override must still be back to their values from before the draw.
		fail = true;
		assertThrows(IllegalStateException.class, () -> draw(layer, player, model));
		assertEquals(2.0F, model.f_102811_.f_104201_);
		assertTrue(model.f_102817_);
		assertFalse(CrouchOverride.isActive());
	}

	@Test
	void mixinsStandOnlyWhileOverrideActive() throws Exception {
		for (Object mixin : List.of(new EntityMixin() {
		}, new LocalPlayerMixin() {
		})) {
			// getClass() is the anonymous subclass, so the private handler is looked up on its
			// superclass and made accessible.
			Method handler = mixin.getClass().getSuperclass().getDeclaredMethod("curiosefcompat$standWhileRenderingCurios",
					CallbackInfoReturnable.class);
			handler.setAccessible(true);
			// Invoked with no override active: the callback must stay uncancelled.
			CallbackInfoReturnable<Boolean> outside = new CallbackInfoReturnable<>("m_6047_", true);
			handler.invoke(mixin, outside);
			// begin returns the previous state and end takes it back, so nested overrides restore
			// the outer one.
			boolean previous = CrouchOverride.begin();
			CallbackInfoReturnable<Boolean> inside = new CallbackInfoReturnable<>("m_6047_", true);
			try {
				handler.invoke(mixin, inside);
			} finally {
				CrouchOverride.end(previous);
			}
			assertFalse(outside.isCancelled());
			assertTrue(inside.isCancelled());
			// Inside the override the handler cancels with false, so isCrouching reports standing.
			assertFalse(inside.getReturnValue());
		}
	}

	/** Draws a recording vanilla layer through the patched layer, as Epic Fight does. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private PoseStack draw(PatchedLayer patched, LivingEntity entity, EntityModel<LivingEntity> model) {
		// The parent is a lambda, since RenderLayerParent has only the getModel method. A fresh
		// LivingEntityPatch wraps whichever armature the field holds at the time of the call.
		PoseStack poseStack = new PoseStack();
		patched.render(new LivingEntityPatch<>(armature), entity, new Capture(() -> model), poseStack, null, 0, poses,
				10.0F, 30.0F, 15.0F, 0.5F);
		// Returned so a caller can check what the layer left on the stack.
		return poseStack;
	}

	private ItemStack curio() {
		Item item = new Item();
		// Each call registers a new Item, so every stack has its own renderer. It records the slot
		// id, both flags and the rounded yaw.
		CuriosRendererRegistry.register(item, () -> new ICurioRenderer() {
			@Override
			public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext slot,
					PoseStack poseStack, RenderLayerParent<T, M> parent, MultiBufferSource buffer, int light,
					float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw,
					float headPitch) {
				seen.add(String.format("%s cosmetic %b visible %b yaw %d", slot.identifier(), slot.cosmetic(),
						slot.visible(), Math.round(netHeadYaw)));
			}
		});
		return new ItemStack(item);
	}

	private Path file(String toml) throws IOException {
		// Uses the file name loadConfig reads; writeString overwrites any earlier content.
		return Files.writeString(dir.resolve(CuriosEpicFightCompat.MOD_ID + "-client.toml"), toml);
	}

	private void config(String toml) throws IOException {
		// loadConfig takes the directory and resolves the same file name inside it.
		Host.loadConfig(file(toml).getParent());
	}

	/** A vanilla layer that records the pose stack, its model and the crouch override it is drawn with. */
	public final class Capture extends RenderLayer<LivingEntity, EntityModel<LivingEntity>> {

		/**
		 * An inner class, so it can write to its test's seen and read fail.
		 */
		Capture(RenderLayerParent<LivingEntity, EntityModel<LivingEntity>> parent) {
			super(parent);
		}

		@Override
		public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, LivingEntity entity,
				float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
			// The entry is added before any throw, so a failing draw still leaves a record.
			seen.add(poseStack + (m_117386_() instanceof HumanoidModel<?> humanoid ? String.format(" arm y %.2f, crouching %b",
					humanoid.f_102811_.f_104201_, humanoid.f_102817_) : "") + ", override " + CrouchOverride.isActive());
			if (fail) {
				throw new IllegalStateException();
			}
		}
	}
}
