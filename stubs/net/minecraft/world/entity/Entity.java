// Stand-in for Minecraft: only the members this project calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private Level level;
    private double x, y, z;
    private boolean removed;
    private boolean shiftKeyDown;
    protected UUID uuid = UUID.randomUUID();

    protected Entity(Level level) { this.level = level; }

    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID m_20148_() { return uuid; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    /**
     * Only the three coordinates are stored here, whereas Minecraft's setPos also moves the
     * bounding box and updates the cached block position and chunk.
     */
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }

    public boolean m_6084_() { return !removed; }
    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }
}
