/*
 * Client-side bootstrap: init registers the client config and two mod-bus listeners. onConfig
 * rebuilds CompatConfig's slot sets when this mod's config loads or reloads. onModifyRenderers
 * walks every registered entity type when Epic Fight builds its patched renderers, and gives each
 * living renderer pose-synced layers for Curios and for any listed third-party layer classes.
 * findClass lets those names point at mods that aren't installed without failing.
 */
package io.galdario.curiosefcompat.client;

import io.galdario.curiosefcompat.CuriosEpicFightCompat;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.client.render.CuriosLayer;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.client.renderer.patched.entity.PHumanoidRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedEntityRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;

public final class ClientSetup {

	//Layers de outros mods que copiam a pose do modelo vanilla e por isso precisam
	//da mesma correcao. O valor diz se o corpo segue a cintura (osso Torso)
	//em vez do peito (osso Chest).
	private static final Map<String, Boolean> BUILTIN_LAYERS = Map.of(
			"it.hurts.sskirillss.relics.client.models.layers.WingsLayer", false,
			"dev.gigaherz.toolbelt.client.ToolBeltLayer", true,
			"com.evandev.reliable_backpacks.client.rendering.BackpackLayer", false,
			"com.tiviacz.travelersbackpack.client.renderer.BackpackLayer", false,
			"com.tiviacz.travelersbackpack.client.renderer.BackpackEntityLayer", false,
			"com.mrcrayfish.backpacked.client.renderer.entity.layers.BackpackLayer", false);

	private ClientSetup() {
	}

	/**
	 * Called from the mod constructor; registering the spec here is what lets its load events
	 * reach onConfig and fill the slot sets.
	 */
	public static void init() {
		ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, CompatConfig.SPEC);
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		modBus.addListener(ClientSetup::onConfig);
		modBus.addListener(ClientSetup::onModifyRenderers);
	}

	private static void onConfig(final ModConfigEvent event) {
		// The identity check ignores other mods' configs; loading and reloading both rebake, while
		// unloading keeps the last baked sets.
		if (event.getConfig().getSpec() == CompatConfig.SPEC && !(event instanceof ModConfigEvent.Unloading)) {
			CompatConfig.bake();
		}
	}

	private static void onModifyRenderers(final PatchedRenderersEvent.Modify event) {
		int patched = 0;

		for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES) {
			PatchedEntityRenderer renderer = event.get(type);

			if (!(renderer instanceof PatchedLivingEntityRenderer living)) {
				continue;
			}

			//Correcao de altura do root: humanoides usam um valor, as demais criaturas outro.
			float rootHeight = renderer instanceof PHumanoidRenderer ? 0.75F : 1.15F;

			// The patched layer is registered under CuriosLayer's class, so it is tied to that
			// vanilla layer on this renderer.
			living.addPatchedLayerAlways(CuriosLayer.class, new PatchedCuriosLayer<>(rootHeight));

			//Layers declarados pelo usuario usam o binding padrao (Chest, braco superior e coxa).
			for (String className : CompatConfig.extraLayers()) {
				Class<?> layerClass = findClass(className);

				if (layerClass != null) {
					// Extra layer names are read from config only when this event fires, so edits
					// take effect the next time it runs.
					living.addPatchedLayerAlways(layerClass, new SyncedVanillaLayer<>(rootHeight, JointBinding.DEFAULT));
				}
			}

			for (Map.Entry<String, Boolean> entry : BUILTIN_LAYERS.entrySet()) {
				Class<?> layerClass = findClass(entry.getKey());

				if (layerClass != null) {
					// The map value fills only the torso flag: ToolBeltLayer's true selects index
					// 1 in JointBinding's table, so its body follows Torso instead of Chest.
					living.addPatchedLayerAlways(layerClass, new SyncedVanillaLayer<>(rootHeight,
							JointBinding.of(false, entry.getValue(), false, false)));
				}
			}

			// Counts every living renderer, whether or not any extra or built-in layer class was
			// found.
			patched++;
		}

		CuriosEpicFightCompat.LOGGER.info("Curios layer patched on {} Epic Fight renderers", patched);
	}

	private static Class<?> findClass(String name) {
		try {
			// initialize=false loads the class without running its static initializers;
			// LinkageError is caught too, so a class whose own dependencies are missing also
			// yields null and is skipped.
			return Class.forName(name, false, ClientSetup.class.getClassLoader());
		} catch (ClassNotFoundException | LinkageError e) {
			return null;
		}
	}
}
