// Stand-in for Forge's ModConfig: the host loads its file into the spec.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {

	public enum Type {
		COMMON, CLIENT, SERVER
	}

	private final Type type;
	private final ForgeConfigSpec spec;

	public ModConfig(Type type, ForgeConfigSpec spec) {
		this.type = type;
		this.spec = spec;
	}

	public Type getType() {
		return type;
	}

	public ForgeConfigSpec getSpec() {
		return spec;
	}

	/** A missing file reads as empty, so every value keeps its default. */
	public void load(Path file) {
		spec.setConfig(new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING));
	}
}
