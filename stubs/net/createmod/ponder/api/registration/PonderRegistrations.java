// Stand-in for Ponder: a plain registration the host hands to a plugin (scenes and tags) and lists back.
package net.createmod.ponder.api.registration;

import java.util.*;
import net.minecraft.world.level.ItemLike;

/**
 * item() records the item only as the icon and ignores useAsMainItem, while Ponder's own tag
 * builder also keeps the main item for the tag.
 */
public class PonderRegistrations<T> implements PonderSceneRegistrationHelper<T>, PonderTagRegistrationHelper<T> {
    public static final class RegisteredTag<T> {
        public String title = "", description = "";
        public boolean registered, listed;
        public ItemLike icon;
        public final List<T> components = new ArrayList<>();
    }

    /** Tags by id, in the order first named. */
    public final Map<T, RegisteredTag<T>> tags = new LinkedHashMap<>();

    private RegisteredTag<T> tag(T id) {
        return tags.computeIfAbsent(id, k -> new RegisteredTag<>());
    }

    @Override
    public TagBuilder registerTag(T id) {
        RegisteredTag<T> t = tag(id);
        return new TagBuilder() {
            public TagBuilder title(String s) { t.title = s; return this; }
            public TagBuilder description(String s) { t.description = s; return this; }
            public TagBuilder addToIndex() { t.listed = true; return this; }
            public TagBuilder item(ItemLike item, boolean useAsIcon, boolean useAsMainItem) {
                if (useAsIcon) t.icon = item;
                return this;
            }
            public void register() { t.registered = true; }
        };
    }

    @Override
    public Tag<T> addToTag(T id) {
        RegisteredTag<T> t = tag(id);
        return new Tag<T>() {
            public Tag<T> add(T component) { t.components.add(component); return this; }
        };
    }
}
