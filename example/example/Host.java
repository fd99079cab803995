// Example host: does the part of Forge, Epic Fight and Curios for one client frame, through the mod's own classes.
package example;

import com.mojang.blaze3d.vertex.PoseStack;

import io.galdario.curiosefcompat.CuriosEpicFightCompat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

import dev.gigaherz.toolbelt.client.ToolBeltLayer;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.client.ICurioRenderer;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.client.render.CuriosLayer;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.entity.PHumanoidRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedEntityRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Every piece of state lives in static registries: the dispatcher's renderers,
 * CuriosApi.INVENTORIES, the entity type registry, the mod event bus and the registered configs.
 * The calls therefore need their order: start before loadConfig, since loadConfig only finds
 * configs that the constructor registered, and patchRenderers before renderFrame, which reads the
 * patched layers.
 */
public final class Host {

	/**
	 * Identity keys for the dispatcher and the patched map: a player, a non-humanoid living mob,
	 * and a non-living arrow that gets only a base PatchedEntityRenderer.
	 */
	public static final EntityType<LocalPlayer> PLAYER = new EntityType<>();
	public static final EntityType<LivingEntity> MOB = new EntityType<>();
	public static final EntityType<Entity> ARROW = new EntityType<>();
	/** Every joint that ModelPoseSync.supports names, and Root. */
	public static final List<String> JOINTS = List.of("Root", "Head", "Chest", "Torso", "Arm_R", "Hand_R", "Arm_L",
			"Hand_L", "Thigh_R", "Leg_R", "Thigh_L", "Leg_L");

	/**
	 * Registered for each item curio() makes, and it prints what the patched Curios layer passes
	 * in place of drawing.
	 */
	private static final ICurioRenderer PRINTER = new ICurioRenderer() {
		@Override
		public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext slot,
				PoseStack poseStack, RenderLayerParent<T, M> parent, MultiBufferSource buffer, int light,
				float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw,
				float headPitch) {
			// parent.m_7200_() is the renderer's model. For the player this is a HumanoidModel, so
			// the line shows the right arm and crouching state at the moment the curio is drawn.
			System.out.printf("curio %s (cosmetic %b, visible %b): head %.1f/%.1f, pose %s, %s%n", slot.identifier(),
					slot.cosmetic(), slot.visible(), netHeadYaw, headPitch, poseStack, parent.m_7200_());
		}
	};

	public static void main(String[] args) {
		start(Dist.CLIENT);
		loadConfig(Path.of("config"));
		Map<EntityType<?>, PatchedEntityRenderer> patched = patchRenderers();

		LocalPlayer player = new LocalPlayer(PLAYER);
		// renderFrame copies this into the humanoid model's crouching flag before any layer draws.
		player.crouching = true;
		Renderer<HumanoidModel<LivingEntity>> playerRenderer = register(PLAYER, humanoidModel());
		// renderFrame finds a patched layer by each layer's exact class, and the layers draw in
		// the order they are added here.
		playerRenderer.layers.add(new CuriosLayer<>(playerRenderer));
		playerRenderer.layers.add(new ToolBeltLayer<>(playerRenderer));
		// LinkedHashMap iterates in insertion order, so the slots are offered in the order put
		// here.
		Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
		// head holds only a cosmetic curio. ring, belt and necklace hold a visible main curio.
		// feet's main curio has its render toggle off.
		curios.put("head", slot(ItemStack.f_41583_, curio(), true));
		curios.put("ring", slot(curio(), ItemStack.f_41583_, true));
		curios.put("belt", slot(curio(), ItemStack.f_41583_, true));
		curios.put("feet", slot(curio(), ItemStack.f_41583_, false));
		curios.put("necklace", slot(curio(), ItemStack.f_41583_, true));
		// The mob gets no INVENTORIES entry, so its Curios layer has nothing to draw.
		CuriosApi.INVENTORIES.put(player, () -> curios);

		LivingEntity mob = new LivingEntity(MOB);
		// A plain EntityModel, not a HumanoidModel, so renderFrame sets no crouching flag for it.
		Renderer<EntityModel<LivingEntity>> mobRenderer = register(MOB, new EntityModel<>() {
			@Override
			public String toString() {
				return "mob model";
			}
		});
		mobRenderer.layers.add(new CuriosLayer<>(mobRenderer));

		System.out.println("player:");
		renderFrame(player, patched.get(PLAYER), armature(JOINTS), bentPoses());
		System.out.println("mob:");
		// An armature with no limb joints. Joint ids still come from JOINTS, so they line up with
		// the pose array.
		renderFrame(mob, patched.get(MOB), armature(List.of("Root", "Head", "Chest")), bentPoses());
	}

	/** Forge constructing the @Mod class on the given distribution. */
	public static void start(Dist dist) {
		// Set before constructing the mod so that its constructor sees the distribution.
		FMLEnvironment.dist = dist;
		new CuriosEpicFightCompat();
	}

	/** Forge loading each registered config from its file under dir, or the defaults. */
	public static void loadConfig(Path dir) {
		for (ModConfig config : ModLoadingContext.get().configs) {
			// Every config loads the same MOD_ID-client.toml name under dir.
			config.load(dir.resolve(CuriosEpicFightCompat.MOD_ID + "-client.toml"));
			// The Loading event lets the mod bake the values that were just read.
			FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading(config));
		}
	}

	/** Epic Fight setting up its renderers: a humanoid, a non-humanoid and a non-living one. */
	public static Map<EntityType<?>, PatchedEntityRenderer> patchRenderers() {
		// The arrow's renderer is not a PatchedLivingEntityRenderer, so only two of the three can
		// take patched layers.
		Map<EntityType<?>, PatchedEntityRenderer> patched = Map.of(PLAYER, new PHumanoidRenderer(),
				MOB, new PatchedLivingEntityRenderer(), ARROW, new PatchedEntityRenderer());
		// Cleared first so that repeated calls, as the tests make, do not add the types twice.
		ForgeRegistries.ENTITY_TYPES.clear();
		ForgeRegistries.ENTITY_TYPES.addAll(List.of(PLAYER, MOB, ARROW));
		FMLJavaModLoadingContext.get().getModEventBus().post(new PatchedRenderersEvent.Modify(patched));
		return patched;
	}

	/** Epic Fight drawing one frame: each vanilla layer through the patched layer registered for its class. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void renderFrame(LivingEntity entity, PatchedEntityRenderer patched, Armature armature,
			OpenMatrix4f[] poses) {
		// The entity's type must have been registered through register; the cast expects Host's
		// Renderer.
		Renderer<?> renderer = (Renderer<?>) Minecraft.m_91087_().m_91290_().m_114382_(entity);
		if (renderer.model instanceof HumanoidModel<?> humanoid) {
			humanoid.f_102817_ = entity.m_6047_();
		}
		// One stack is shared by all layers, so each layer must pop whatever it pushes.
		PoseStack poseStack = new PoseStack();
		for (RenderLayer<LivingEntity, ?> layer : renderer.layers) {
			// A layer whose class has no patched counterpart is skipped and not drawn at all.
			PatchedLayer patchedLayer = ((PatchedLivingEntityRenderer) patched).patchedLayers.get(layer.getClass());
			if (patchedLayer != null) {
				patchedLayer.render(new LivingEntityPatch<>(armature), entity, layer, poseStack, null, 0xF000F0, poses,
						10.0F, 30.0F, 15.0F, 0.5F);
			}
		}
	}

	/**
	 * HashMap.put replaces any renderer registered earlier for the type, which the tests rely on.
	 */
	public static <M extends EntityModel<LivingEntity>> Renderer<M> register(EntityType<?> type, M model) {
		Renderer<M> renderer = new Renderer<>(model);
		Minecraft.m_91087_().m_91290_().renderers.put(type, renderer);
		return renderer;
	}

	/** The vanilla player model's rest pose. */
	public static HumanoidModel<LivingEntity> humanoidModel() {
		// Arguments are head, hat, body, right arm, left arm, right leg and left leg: the arms sit
		// at x -5 and 5 with y 2, the legs at x -1.9 and 1.9 with y 12.
		return new HumanoidModel<>(part(0, 0, 0), part(0, 0, 0), part(0, 0, 0), part(-5, 2, 0), part(5, 2, 0),
				part(-1.9F, 12, 0), part(1.9F, 12, 0));
	}

	public static Armature armature(List<String> names) {
		// Ids come from each name's index in JOINTS, not in names, so a subset still indexes
		// bentPoses correctly. A name missing from JOINTS gets -1.
		return new Armature(names.stream().map(n -> new Joint(n, JOINTS.indexOf(n), new OpenMatrix4f()))
				.toArray(Joint[]::new));
	}

	/** At rest, but for a right elbow and knee bent by 60 degrees (armature space: Y up, feet at 0). */
	public static OpenMatrix4f[] bentPoses() {
		// One identity matrix for each JOINTS entry, indexed like the joint ids.
		OpenMatrix4f[] poses = new OpenMatrix4f[JOINTS.size()];
		for (int i = 0; i < poses.length; i++) {
			poses[i] = new OpenMatrix4f();
		}
		// The translate, rotate, translate-back chain turns about a pivot: a vertex v maps to p +
		// R(v - p), so the pivot (0.3125, 1.126, 0) stays put while the hand swings -1.047 rad
		// about X.
		poses[JOINTS.indexOf("Hand_R")].translate(0.3125F, 1.126F, 0).rotateX(-1.047F).translate(-0.3125F, -1.126F, 0);
		// The knee pivot is (0.119, 0.376, 0), and the angle has the opposite sign to the elbow's.
		poses[JOINTS.indexOf("Leg_R")].translate(0.119F, 0.376F, 0).rotateX(1.047F).translate(-0.119F, -0.376F, 0);
		return poses;
	}

	/** One curio slot with its stack, cosmetic stack and render toggle. */
	public static ICurioStacksHandler slot(ItemStack stack, ItemStack cosmetic, boolean render) {
		// Each list holds one entry, so getSlots is 1, and index 0 holds the stack, the cosmetic
		// stack and the toggle.
		return new Slot(new Stacks(List.of(stack)), new Stacks(List.of(cosmetic)), new NonNullList<>(List.of(render)));
	}

	private static ItemStack curio() {
		// A fresh Item each call gives every stack its own renderer registration.
		Item item = new Item();
		CuriosRendererRegistry.register(item, () -> PRINTER);
		return new ItemStack(item);
	}

	private static ModelPart part(float x, float y, float z) {
		// Rotations are zero, so every part starts unrotated at its pivot.
		return new ModelPart(new PartPose(x, y, z, 0, 0, 0));
	}

	/**
	 * Both the renderer the dispatcher returns and the parent its layers ask for a model;
	 * renderFrame reads model and layers directly.
	 */
	public static final class Renderer<M extends EntityModel<LivingEntity>> extends EntityRenderer<LivingEntity>
			implements RenderLayerParent<LivingEntity, M> {

		public final M model;
		public final List<RenderLayer<LivingEntity, M>> layers = new ArrayList<>();

		Renderer(M model) {
			this.model = model;
		}

		@Override
		public M m_7200_() {
			return model;
		}
	}

	/**
	 * The components are named after ICurioStacksHandler's getters, so the record's accessors
	 * implement them.
	 */
	public record Slot(IDynamicStackHandler getStacks, IDynamicStackHandler getCosmeticStacks,
			NonNullList<Boolean> getRenders) implements ICurioStacksHandler {
	}

	/**
	 * getStackInSlot throws for an index outside the list, as List.get does.
	 */
	public record Stacks(List<ItemStack> stacks) implements IDynamicStackHandler {

		@Override
		public int getSlots() {
			return stacks.size();
		}

		@Override
		public ItemStack getStackInSlot(int slot) {
			return stacks.get(slot);
		}
	}
}
