// Stand-in for Minecraft: only the members this project calls (key, arguments, literal text and formatting).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String key;
    private final String text;
    private final Object[] args;
    private final List<ChatFormatting> formatting = new ArrayList<>();

    MutableComponent(String key, String text, Object... args) { this.key = key; this.text = text; this.args = args; }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }
    public List<ChatFormatting> getFormatting() { return formatting; }

    public MutableComponent m_130940_(ChatFormatting format) {
        // Appends to a list, so conflicting colours all stay; in Minecraft a new colour replaces
        // the old one in the style.
        formatting.add(format);
        return this;
    }

    @Override public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(key, text, args.clone());
        copy.formatting.addAll(formatting);
        return copy;
    }

    @Override public String getString() { return key != null ? key : text; }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.key, key) && Objects.equals(c.text, text)
                && Arrays.equals(c.args, args) && c.formatting.equals(formatting);
    }
    @Override public int hashCode() { return Objects.hash(key, text, Arrays.hashCode(args)); }
    @Override public String toString() { return key != null ? key + Arrays.toString(args) : text; }
}
