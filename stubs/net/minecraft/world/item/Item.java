// Stand-in for Minecraft's Item: an identity key.
package net.minecraft.world.item;

public class Item {
}
