// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload with its registered codec into a
// netty buffer and prints "[network] TYPE -> NAME (N bytes)"; the local player's client decodes it.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    @SuppressWarnings("unchecked")
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        StreamCodec<ByteBuf, CustomPacketPayload> codec = (StreamCodec<ByteBuf, CustomPacketPayload>) PayloadTypeRegistry.clientboundPlay().codecs.get(payload.type());
        if (codec == null) throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered");
        ByteBuf buffer = Unpooled.buffer();
        codec.encode(buffer, payload);
        System.out.println("[network] " + payload.type().id() + " -> " + player.getGameProfile().name() + " (" + buffer.readableBytes() + " bytes)");
        if (player.local) ClientPlayNetworking.receive(payload.type(), codec.decode(buffer));
    }
}
