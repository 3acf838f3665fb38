package app.crypto;

import android.util.Base64;

/**
 * Standard Base64 on one line, no line breaks, so the text can go into JSON or a URL query.
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
