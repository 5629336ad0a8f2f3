// Stand-in for Minecraft: only the members this project calls (recipes the host adds, by id in order).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    public void add(Recipe<?> recipe) { recipes.put(recipe.m_6423_(), recipe); }

    public Collection<Recipe<?>> m_44051_() { return recipes.values(); }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : recipes.values()) if (r.m_6671_() == type) out.add((T) r);
        return out;
    }
}
