package buffer;

/** ByteBuffer helpers for the transcoders. */
public final class ByteBufferUtil {
    /** A buffer's backing array with the offset and limit of the buffer's part of it. */
    public static final class ArraySlice {
        public final byte[] data;
        public final int offset;
        public final int limit;

        public ArraySlice(byte[] data, int offset, int limit) {
            this.data = data;
            this.offset = offset;
            this.limit = limit;
        }
    }
}
