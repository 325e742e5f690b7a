/*
 * Encrypts a string with an embedded RSA public key and returns the ciphertext as Base64 text.
 */
package com.meltenex.basemodule.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA的加密
 */
public class RSAUtils {

    /**
     * rsa 公钥加密，结果用base64编码
     *
     * @return 加密后base64编码的数据，失败时返回空串
     */
    public static String rsaEncode(String source) {
        // Result is "" on any exception, including a null source or input longer than the key size
        // minus 11 bytes that PKCS#1 v1.5 padding allows.
        String key;
        try {
            // The embedded value is an X.509 SubjectPublicKeyInfo, decoded and rebuilt into a key
            // on every call.
            byte[] encoded = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKxwxeT3MW/1e3bcOOMX8O5hEXmprI+C/PzZQBXL1wz8ctrAMU5nSsUg865XfvEyxhXMuCxNjAFrtwbh9uM4g2r8WSfg7qCMmbwcETdKHSrgMvP25oHAT0KxXX33FJsOd1+dQuI3oCvqbfEkzJZ07jYGeHoigk6A+MkMWJVLdY9wIDAQAB",
                    Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey =
                    (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] buffer = cipher.doFinal(source.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on one line.
            key = Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            key = "";
        }
        return key;
    }
}
