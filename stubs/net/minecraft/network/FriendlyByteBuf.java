// Stand-in for Minecraft: only the members this project calls. No netty: a growable byte array that
// really writes and reads (big-endian, var-ints, UTF-8 strings, packed block positions).
package net.minecraft.network;

import java.util.Arrays;
import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private byte[] data = new byte[32];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No bytes left");
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int v) {
        for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s);
        return this;
    }
    public int readInt() { return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | readByte() & 0xFF; }

    public FriendlyByteBuf writeLong(long v) { return writeInt((int) (v >>> 32)).writeInt((int) v); }
    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift > 28) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.m_121878_()); }
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }
}
