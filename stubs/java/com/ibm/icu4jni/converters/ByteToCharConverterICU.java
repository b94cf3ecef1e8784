/*
 * Stand-in for the ICU4JNI byte-to-char converter, which can't be had here.
 * It converts with java.nio.charset instead of the ICU native library.
 */
package com.ibm.icu4jni.converters;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class ByteToCharConverterICU {

    private final CharsetDecoder decoder;

    /**
     * @param encoding a charset name; a code page number, alone or as IBM-n, is taken as Java's Cpn
     */
    public ByteToCharConverterICU(String encoding) throws UnsupportedEncodingException {
        decoder = forName(encoding).newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    private static Charset forName(String encoding) throws UnsupportedEncodingException {
        String name = encoding.trim();
        try {
            if (Charset.isSupported(name)) {
                return Charset.forName(name);
            }
            String number = name.replaceFirst("(?i)^(ibm-?|cp)", "");
            if (number.matches("\\d+") && Charset.isSupported("Cp" + number)) {
                return Charset.forName("Cp" + number);
            }
        } catch (IllegalArgumentException e) {
            // an illegal name is unsupported too
        }
        throw new UnsupportedEncodingException(encoding);
    }

    /**
     * Decodes input[inStart, inEnd) into output from outStart, writing at most
     * outEnd - outStart chars.
     *
     * @return the number of chars written
     */
    public int convert(byte[] input, int inStart, int inEnd, char[] output, int outStart, int outEnd) {
        CharBuffer out = CharBuffer.wrap(output, outStart, outEnd - outStart);
        decoder.reset();
        decoder.decode(ByteBuffer.wrap(input, inStart, inEnd - inStart), out, true);
        decoder.flush(out);
        return out.position() - outStart;
    }
}
