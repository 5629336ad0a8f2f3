// Stand-in for Ponder: only the members this project calls.
package net.createmod.ponder.api.registration;

import net.minecraft.world.level.ItemLike;

public interface PonderTagRegistrationHelper<T> {
    TagBuilder registerTag(T id);

    Tag<T> addToTag(T tag);

    interface TagBuilder {
        TagBuilder title(String title);

        TagBuilder description(String description);

        TagBuilder addToIndex();

        TagBuilder item(ItemLike item, boolean useAsIcon, boolean useAsMainItem);

        void register();
    }

    interface Tag<T> {
        Tag<T> add(T component);
    }
}
