// Stand-in for Minecraft's NonNullList.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Minecraft's NonNullList, this list accepts null elements.
 */
public class NonNullList<E> extends ArrayList<E> {

	public NonNullList(List<E> elements) {
		super(elements);
	}
}
