// Stand-in for Minecraft: only the members this project calls (a value with a real codec).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class GlobalPos {
    private static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final Codec<GlobalPos> f_122633_ = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.f_135803_.<ResourceKey<Level>>xmap(id -> ResourceKey.m_135785_(DIMENSION, id), ResourceKey::m_135782_)
                    .fieldOf("dimension").forGetter(GlobalPos::m_122640_),
            BlockPos.f_121852_.fieldOf("pos").forGetter(GlobalPos::m_122646_)).apply(i, GlobalPos::m_122643_));

    private final ResourceKey<Level> dimension;
    private final BlockPos pos;

    private GlobalPos(ResourceKey<Level> dimension, BlockPos pos) { this.dimension = dimension; this.pos = pos; }

    public static GlobalPos m_122643_(ResourceKey<Level> dimension, BlockPos pos) { return new GlobalPos(dimension, pos.m_7949_()); }
    public ResourceKey<Level> m_122640_() { return dimension; }
    public BlockPos m_122646_() { return pos; }

    @Override public boolean equals(Object o) { return o instanceof GlobalPos g && g.dimension == dimension && g.pos.equals(pos); }
    @Override public int hashCode() { return dimension.hashCode() * 31 + pos.hashCode(); }
    @Override public String toString() { return dimension + " " + pos; }
}
