/*
 * Encrypts byte arrays with one AES key; PKCS5 padding rounds any input, even an empty one, up to
 * whole 16-byte blocks.
 */
package qrom.component.push.base.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the push packets with a 16-byte key (AES).
 */
public final class ByteCipher {
    private final SecretKeySpec key;

    public ByteCipher(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }

    public byte[] encrypt(byte[] data) throws Exception {
        // A fresh Cipher is made on each call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
