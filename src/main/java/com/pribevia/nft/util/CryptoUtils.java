package com.pribevia.nft.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class CryptoUtils {
    public static final CryptoUtils INSTANCE = new CryptoUtils();

    private CryptoUtils() {
    }

    /** The AES key's text. */
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    /**
     * AES/CBC with PKCS5 padding, and the key comes from the UTF-8 bytes of AES_KEY.
     * Every failure is rethrown unchanged without a checked declaration, including a null
     * argument, a bad key length or BadPaddingException.
     */
    public final String decryptAes(byte[] iv, byte[] data) {
        try {
            Intrinsics.checkNotNullParameter(iv, "iv");
            Intrinsics.checkNotNullParameter(data, "data");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            byte[] bytes = AES_KEY.getBytes(Charsets.UTF_8);
            // The IV must be exactly 16 bytes, and the key must encode
            // to 16, 24 or 32 bytes.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytes, "AES"), new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(data);
            return new String(decrypted, Charsets.UTF_8);
        } catch (Throwable thrown) {
            // sneakyThrow always throws. The throw keyword only marks this path as never
            // returning.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
