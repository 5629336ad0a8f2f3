// Stand-in for Minecraft: only the members this project calls (a translation key with arguments, or literal text).
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, null); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, null, args); }
    static MutableComponent m_237113_(String text) { return new MutableComponent(null, text); }
    static MutableComponent m_237119_() { return m_237113_(""); }

    MutableComponent m_6881_();

    // The key of a translatable component (no language is loaded), else the literal text.
    String getString();
}
