// Stand-in for Minecraft's ByteBufCodecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        public Boolean decode(ByteBuf buf) { return buf.readBoolean(); }

        public void encode(ByteBuf buf, Boolean value) { buf.writeBoolean(value); }
    };

    StreamCodec<ByteBuf, Integer> INT = new StreamCodec<>() {
        public Integer decode(ByteBuf buf) { return buf.readInt(); }

        public void encode(ByteBuf buf, Integer value) { buf.writeInt(value); }
    };
}
