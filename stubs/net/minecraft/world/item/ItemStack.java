// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

public final class ItemStack {

	public static final ItemStack f_41583_ = new ItemStack(null); // EMPTY

	private final Item item;

	public ItemStack(Item item) {
		this.item = item;
	}

	/** isEmpty */
	public boolean m_41619_() {
		// This stub checks only for a null item, while Minecraft also counts air or a zero count
		// as empty.
		return item == null;
	}

	/** getItem */
	public Item m_41720_() {
		return item;
	}
}
