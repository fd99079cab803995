// Stand-in for Curios' ICurioStacksHandler.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.core.NonNullList;

public interface ICurioStacksHandler {

	IDynamicStackHandler getStacks();

	IDynamicStackHandler getCosmeticStacks();

	NonNullList<Boolean> getRenders();
}
