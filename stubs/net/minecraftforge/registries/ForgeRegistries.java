// Stand-in for Forge's registries: the entity types the host registers.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EntityType;

public class ForgeRegistries {

	public static final List<EntityType<?>> ENTITY_TYPES = new ArrayList<>();
}
