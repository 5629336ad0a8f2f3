// Stand-in for Forge: only the members this project calls. (values answer their default until set)
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class Builder {
        public Builder comment(String... comment) { return this; }

        public BooleanValue define(String path, boolean defaultValue) { return new BooleanValue(defaultValue); }

        /**
         * Path, min and max are ignored; Forge records the bounds and corrects loaded values
         * outside them.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return new IntValue(defaultValue); }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }

    public static class ConfigValue<T> {
        private T value;

        ConfigValue(T value) { this.value = value; }

        public T get() { return value; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Boolean value) { super(value); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer value) { super(value); }
    }
}
