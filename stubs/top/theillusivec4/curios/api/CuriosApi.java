// Stand-in for the Curios API: each entity's inventory, as the host gives it.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {

	public static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new HashMap<>();

	public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
		return LazyOptional.of(INVENTORIES.get(entity));
	}
}
