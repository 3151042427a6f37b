/*
 * Growable byte buffer: bytes are appended one at a time and read back by index or as strings made
 * with the platform's default encoding. reset empties it but keeps the capacity.
 */
package tube42.lib.util;

public final class ByteBuilder {
    private int length, offset;
    private byte[] buffer;

    public ByteBuilder() {
        offset = 0;
        length = 0;
        buffer = new byte[40];
    }

    public final void reset() {
        offset = 0;
        length = 0;
    }

    public final boolean isEmpty() {
        if(length == 0) return true;
        return false;
    }

    public final int getLength() {
        return length;
    }

    public final byte byteAt(int pos) {
        return pos < buffer.length ? buffer[pos] : 0;
    }

    public final void append(byte v) {
        if(length == buffer.length) {
            // Capacity grows to 4 + 3 times the old size, so 40 becomes 124 and then 376.
            byte[] nb = new byte[4 + 3 * buffer.length];
            for(int i=0; i<buffer.length; ++i)
                nb[i] = buffer[i];
            buffer = nb;
        }
        buffer[length ++] = v;
    }

    public final String toString() {
        return new String(buffer, 0, length);
    }

    public final String substring(int offset, int length) {
        // Returns null for an empty range or one that reaches past the bytes written.
        if((offset < 0) || (length <= 0) || ((offset + length) > this.length)) 
            return null;
        return new String(buffer, this.offset + offset, length);
    }
}
