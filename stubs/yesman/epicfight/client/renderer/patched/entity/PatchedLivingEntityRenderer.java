// Stand-in for Epic Fight's PatchedLivingEntityRenderer: the patched layer per vanilla layer class.
package yesman.epicfight.client.renderer.patched.entity;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;

public class PatchedLivingEntityRenderer extends PatchedEntityRenderer {

	public final Map<Class<?>, PatchedLayer<?, ?, ?, ?>> patchedLayers = new HashMap<>();

	public void addPatchedLayerAlways(Class<?> originalLayerClass, PatchedLayer<?, ?, ?, ?> patchedLayer) {
		patchedLayers.put(originalLayerClass, patchedLayer);
	}
}
