package app.crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding. Key and IV are this client's own 16-byte constants, and
 * the chat server must hold the same pair to read the secret.
 */
public class AesCipher {
    private static final String KEY = "zalbezoImChat128";
    private static final String IV = "zalbezoImChatIv0";

    /**
     * Returns the cipher text of the UTF-8 bytes as Base64 text.
     */
    public String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return ByteEncoder.encode(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}
