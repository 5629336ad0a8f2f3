// Stand-in for Minecraft: only the members this project calls. Messages sent with m_5661_ are kept in
// the public list messages, oldest first.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu f_36096_;
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }

    public ItemStack m_21205_() { return inventory.m_36056_(); }
    public ItemStack m_21206_() { return inventory.f_35976_.get(0); }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_(); }
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else inventory.f_35976_.set(0, stack);
    }

    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        // traceItem is ignored, though Minecraft records this player as the thrower when it is
        // true, and no random motion is given.
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.3, m_20189_(), stack);
        m_9236_().m_7967_(entity);
        return entity;
    }
}
