// Stand-in for Ponder: only the members this project calls (and the example host, which plays Ponder's part).
// It keeps the plugins handed to it.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.createmod.ponder.api.registration.PonderPlugin;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();

    private PonderIndex() {
    }

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    public static void forEachPlugin(Consumer<PonderPlugin> action) {
        PLUGINS.forEach(action);
    }
}
