// Stand-in for Forge: only the members this project calls. sendToServer runs in-process: encode, decode, then the handler with the sender the host set.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    private static ServerPlayer sender;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public static void setSender(ServerPlayer player) { sender = player; }

    public static ServerPlayer sender() { return sender; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // Index ignored; keyed by class.
        messages.put(type, new Message<>(encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder.accept(message, buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs synchronously on the caller's thread; Forge sends the packet and
        // handles it later on the server.
        m.handler.accept(m.decoder.apply(buf), () -> context);
    }
}
