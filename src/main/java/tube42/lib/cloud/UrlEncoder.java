package tube42.lib.cloud;

import tube42.lib.util.ByteBuilder;

/**
 * Encode a string to a URL string and decode it back (%XX escapes)
 */
public final class UrlEncoder
{
    private ByteBuilder buffer = new ByteBuilder();

    // true for characters that must be escaped
    private boolean [] unsafe = new boolean[256];
    
    public UrlEncoder()
    {
        for (int i = 0; i < unsafe.length; i++) {
            // Codes 33..0x77 pass unchanged, except '?', '&', '%' and '='. Space, control codes
            // and 0x78 and above are escaped.
            unsafe[i] =                       // characters in this range are kept as is
                i > 32 && i < 0x78 &&
                i != '?' && i != '&' &&
                i != '%' && i != '=' ? 
                false : true ;
        }
    }
    
    private static byte toHexChar(int x)
    {
        // Only the low 4 bits are used. For example, 0x4A gives 'A'.
        int xx = x & 0x0F;
        return xx < 10 ? (byte)('0' + xx) : (byte)('A' + xx - 10);
    }
    
    /**
     * A byte that is not a hex digit counts as 0, so "%G1" decodes to 0x01.
     */
    private static int hexValue(byte b)
    {
        if(b >= '0' && b <= '9') return b - '0';
        if(b >= 'A' && b <= 'F') return b - 'A' + 10;
        if(b >= 'a' && b <= 'f') return b - 'a' + 10;
        // error!! maybe shall return -1
        return 0;
    }
    
    /**
     * Encode URL
     */
    public final String encode(String s)
    {
        // The buffer is shared and reset on each call, so calls on one instance must not overlap.
        buffer.reset();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Only the low 8 bits of the char are used for both the lookup and the escape. For
            // example, char 0x120 becomes "%20".
            if(unsafe[c & 0x000000FF]) {
                buffer.append((byte)'%');
                buffer.append(toHexChar(c >> 4));
                buffer.append(toHexChar(c));
            } else {
                buffer.append((byte)c);
            }
        }
    
        return buffer.toString();
    }
    
    /**
     * Decode URL
     */
    public final String decode(String s)
    {
        buffer.reset();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if(c == '%') {
                // incomplete escape sequence at the end
                if(i + 2 >= len) break;
                // A '+' is not turned into a space here, because only %XX escapes are decoded.
                byte b1 = (byte)s.charAt(++i);
                byte b2 = (byte)s.charAt(++i);
                c = (char) ((hexValue(b1) << 4) | hexValue(b2));
            }
            buffer.append((byte)c);
        }
        
        return buffer.toString();
    }

    
}
