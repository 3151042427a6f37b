/*
 * Splits the bytes of a ByteBuilder into tokens separated by any byte in the delimiter string,
 * keeping a double-quoted part in one token. next advances to the following token; currentToken
 * copies it out.
 */
package tube42.lib.util;

public final class Tokenizer {

    private int tokenStart, tokenEnd;
    private ByteBuilder source;
    private String delimiters;

    public Tokenizer(ByteBuilder source, String delimiters) {
        reset(source, delimiters);
    }

    public final void reset(ByteBuilder source, String delimiters) {
        this.source = source;
        this.delimiters = delimiters;
        this.tokenStart = 0;
        this.tokenEnd = -1;
    }

    public final boolean next() {
        // tokenEnd is exclusive and sits on the delimiter that ended the last token, so the search
        // restarts one past it.
        tokenStart = tokenEnd + 1;
        int lineLength = source.getLength();
        
        while(tokenStart < lineLength) {
            if(!isDelimiter(source.byteAt(tokenStart))) { 
                break;
            }
            ++ tokenStart;
        }
        
        if(tokenStart >= lineLength) return false;
        
        boolean inQuote = false;
        tokenEnd = tokenStart;
        while(tokenEnd < lineLength) {         
            final byte ch = source.byteAt(tokenEnd);            
            if(isDelimiter(ch) && !inQuote)
                break;
            
            // Quotes stay in the token: with a space as delimiter, a "b c" d gives a, "b c" and d.
            // An unclosed quote runs to the end.
            if(ch == '"') 
                inQuote = !inQuote;
            
            ++ tokenEnd;
        }

        return tokenStart != tokenEnd;
    }

    public final String currentToken() {
        return tokenStart == tokenEnd ? null : source.substring(tokenStart, tokenEnd - tokenStart);
    }

    private boolean isDelimiter(byte v) {
        for(int i=0, limit = delimiters.length(); i<limit; ++i) {
            if(v == (byte) delimiters.charAt(i))
                return true;
        }
        return false;
    }    
}
