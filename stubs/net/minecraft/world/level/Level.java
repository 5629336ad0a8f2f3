// Stand-in for Minecraft: a plain world the host fills with block states, block entities and entities.
// Every position is loaded unless the host calls setLoaded(pos, false).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level implements BlockGetter {
    private static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("overworld"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<BlockPos> unloaded = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RecipeManager recipes = new RecipeManager();
    private final RegistryAccess registryAccess = new RegistryAccess() {};

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_5776_() { return f_46443_; }
    public MinecraftServer m_7654_() { return null; }
    public RecipeManager m_7465_() { return recipes; }
    public RegistryAccess m_9598_() { return registryAccess; }

    public void setLoaded(BlockPos pos, boolean loaded) {
        if (loaded) unloaded.remove(pos.m_7949_());
        else unloaded.add(pos.m_7949_());
    }

    public boolean m_46749_(BlockPos pos) { return !unloaded.contains(pos); }

    @Override public BlockState m_8055_(BlockPos pos) { return states.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }

    // A new block that is an EntityBlock gets its block entity; a changed block drops the old one.
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags and the loaded set are ignored, and the call always returns true; Minecraft
        // returns false where it cannot set a block and runs neighbour, lighting and client
        // updates.
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (state.m_60795_()) states.remove(pos);
        else states.put(pos, state);
        BlockEntity present = blockEntities.get(pos);
        if (old.m_60734_() != state.m_60734_()) {
            if (present != null) {
                present.m_7651_();
                blockEntities.remove(pos);
                present = null;
            }
        }
        if (present == null && state.m_60734_() instanceof EntityBlock block) {
            BlockEntity created = block.m_142194_(pos, state);
            if (created != null) m_151523_(created);
        }
        return true;
    }

    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    // Plain: a client level redraws the block; the server level sends it (ServerLevel).
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void m_151523_(BlockEntity blockEntity) {
        // The block entity is stored whatever block is at the position; Minecraft keeps a block
        // entity only where the block state there has one.
        BlockEntity old = blockEntities.put(blockEntity.m_58899_(), blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        blockEntity.m_142339_(this);
        blockEntity.m_6339_();
        blockEntity.onLoad();
    }

    // Runs each block entity's ticker once, as a game tick would.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            BlockState state = m_8055_(be.m_58899_());
            if (!be.m_58901_() && state.m_60734_() instanceof EntityBlock block) {
                BlockEntityTicker ticker = block.m_142354_(this, state, be.m_58903_());
                if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
            }
        }
    }

    /**
     * This always adds and returns true, even for an entity already listed; a server level refuses
     * an entity whose UUID it already holds.
     */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            // Only the entity's position point is tested; Minecraft matches entities whose
            // bounding box meets the box.
            if (type.isInstance(e) && box.m_82393_(e.m_20185_(), e.m_20186_(), e.m_20189_()) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }
}
