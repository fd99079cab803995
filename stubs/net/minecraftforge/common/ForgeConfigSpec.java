// Stand-in for Forge's ForgeConfigSpec: each value reads the loaded config, else its default.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {

	private Config config;

	public void setConfig(Config config) {
		this.config = config;
	}

	public static class Builder {

		private final ForgeConfigSpec spec = new ForgeConfigSpec();
		private final List<String> path = new ArrayList<>();

		public Builder comment(String... comment) {
			// This stub drops the comment text, while Forge writes it into the config file.
			return this;
		}

		public Builder push(String name) {
			path.add(name);
			return this;
		}

		public Builder pop() {
			path.remove(path.size() - 1);
			return this;
		}

		public BooleanValue define(String name, boolean defaultValue) {
			return new BooleanValue(spec, path(name), defaultValue);
		}

		public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
				Predicate<Object> elementValidator) {
			return new ConfigValue<>(spec, path(name), defaultValue,
					o -> o instanceof List<?> list && list.stream().allMatch(elementValidator));
		}

		public ForgeConfigSpec build() {
			return spec;
		}

		private List<String> path(String name) {
			List<String> full = new ArrayList<>(path);
			full.add(name);
			return full;
		}
	}

	public static class ConfigValue<T> {

		private final ForgeConfigSpec spec;
		private final List<String> path;
		private final T defaultValue;
		private final Predicate<Object> validator;

		ConfigValue(ForgeConfigSpec spec, List<String> path, T defaultValue, Predicate<Object> validator) {
			this.spec = spec;
			this.path = path;
			this.defaultValue = defaultValue;
			this.validator = validator;
		}

		/** A missing or invalid value gives the default. */
		@SuppressWarnings("unchecked")
		public T get() {
			// With no config loaded this stub gives the default, while Forge throws an
			// IllegalStateException.
			Object value = spec.config == null ? null : spec.config.get(path);
			return validator.test(value) ? (T) value : defaultValue;
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {

		BooleanValue(ForgeConfigSpec spec, List<String> path, boolean defaultValue) {
			super(spec, path, defaultValue, o -> o instanceof Boolean);
		}
	}
}
