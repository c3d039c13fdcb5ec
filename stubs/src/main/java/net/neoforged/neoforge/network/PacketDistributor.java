// Stand-in for NeoForge's PacketDistributor: a payload addressed to the client's player goes through its codec to the
// client handler in this JVM; the other players have no client here.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        if (player == Minecraft.getInstance().player) deliver(payload);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(T payload) {
        var entry = (PayloadRegistrar.ToClient<T>) PayloadRegistrar.TO_CLIENT.get(((CustomPacketPayload) payload).type());
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload);
        ByteBuf buf = Unpooled.buffer();
        entry.codec().encode(buf, payload);
        entry.handler().handle(entry.codec().decode(buf), new IPayloadContext() {});
    }
}
