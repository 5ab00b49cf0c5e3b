/*
 * Base64 and RSA helpers. Keys are stored as Base64 text of DER data, X.509 for the public key and
 * PKCS#8 for the private key. They are decoded through KeyFactory on first use and cached in
 * static fields. rsaEncrypt cuts the plain data into 117-byte slices, encrypts each with the
 * private key and concatenates the 128-byte blocks. rsaDecrypt reverses this with the public key,
 * one 128-byte block at a time. The 128-byte block size corresponds to a 1024-bit RSA modulus.
 */
package com.landetor.lib;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class GameCrypto {
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private static final String PUBLIC_KEY_STR = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCw6GhM7Hn7uNn1j/9NtrtwlDId2aacULiY68E4lqukRCscSYB4pl1J8CZ/iiWJeDk4Ztlyf6VVJdNOiHmz8XsqXtaRzpxSwBeK8rx/J2kZE9AF1knJmZmeCMoTHYPky/ACOs7VgDCBKm5O7j36w1wCbdl/5n1Pz3yAAawayRdLJwIDAQAB";

    private static final String PRIVATE_KEY_STR = "";

    public static final String SIGN_TYPE_RSA = "RSA";

    private static Key publicKey;
    private static Key privateKey;


    /**
     * RSA block size. rsaDecrypt takes its input in slices of this size, so 300 bytes become
     * slices of 128, 128 and 44; rsaEncrypt takes slices 11 bytes smaller for the padding.
     */
    private static final int MAX_BLOCK = 128;


    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(final String string) {
        return string == null || "".equals(string);
    }

    public static byte[] decodeBase64(final byte[] base64Data) {
        // NO_WRAP keeps encoded output on one line, which matches the unbroken key strings above.
        return Base64.decode(base64Data, Base64.NO_WRAP);
    }
    public static byte[] encodeBase64(byte[] input) {
        return Base64.encode(input, Base64.NO_WRAP);
    }

    public static String readText(final Reader reader,
                                  int size) throws IOException {
        final StringWriter writer = new StringWriter();
        // A size of -1 selects the 4096-char default buffer inside io.
        io(reader, writer, size);
        return writer.toString();
    }

    public static void io(final Reader input,
                          final Writer output,
                          int size) throws IOException {
        // -1 is the only sentinel; any other value is used as the buffer length as given.
        size = size != -1 ? size : 4096;

        final char[] buffer = new char[size];
        // Copies chunks until read returns -1 at end of input.
        for (int n = 0; (n = input.read(buffer)) >= 0; ) {
            output.write(buffer, 0, n);
        }
    }

    public static PublicKey getPublicKeyFromX509(final String algorithm,
                                                 final InputStream ins) throws Exception {

        final KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        // Uses the platform default charset, which is sufficient because Base64 text is ASCII.
        final Reader reader = new InputStreamReader(ins);
        final StringWriter writer = new StringWriter();

        io(reader, writer, -1);

        final byte[] encodedKey = writer.toString().getBytes();

        // X509EncodedKeySpec expects the DER SubjectPublicKeyInfo structure that the Base64 text
        // decodes to.
        return keyFactory.generatePublic(new X509EncodedKeySpec(decodeBase64(encodedKey)));
    }

    public static Key getPublicKey() throws Exception {
        // Parsed on the first call only; every later call returns the cached key.
        if (null == publicKey) {
            //加载RSA公钥
            publicKey = getPublicKeyFromX509(SIGN_TYPE_RSA, new ByteArrayInputStream(PUBLIC_KEY_STR.getBytes()));
        }
        return publicKey;
    }

    public static Key getPrivateKey() throws Exception {
        // Same lazy caching as getPublicKey, from the PKCS#8 text.
        if (null == privateKey) {
            privateKey = getPrivateKeyFromPKCS8(SIGN_TYPE_RSA, new ByteArrayInputStream(PRIVATE_KEY_STR.getBytes()));
        }
        return privateKey;
    }


    /**
     * 得到私钥
     *
     * @param algorithm 密钥算法
     */
    private static PrivateKey getPrivateKeyFromPKCS8(String algorithm, InputStream ins) throws Exception {
        // A null stream or empty algorithm returns null instead of throwing.
        if (ins == null || isEmpty(algorithm)) {
            return null;
        }

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        Reader reader = new InputStreamReader(ins);
        String text = readText(reader, -1);
        final byte[] encodedKey = text.getBytes();

        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(decodeBase64(encodedKey)));
    }


    /**
     * RSA加密
     *
     * @param data 待加密数据
     */
    public static byte[] rsaEncrypt(byte[] data) throws Exception {

        /** 使用私钥 */
        Cipher cipher = Cipher.getInstance( "RSA/ECB/PKCS1Padding" );

        // Encrypting with the private key lets the matching public key decrypt, which is what
        // rsaDecrypt does.
        cipher.init( Cipher.ENCRYPT_MODE, getPrivateKey() );

        int certLength = data.length;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int offSet = 0;

        byte[] cache;

        int i = 0;

        // PKCS#1 padding takes 11 bytes of each 128-byte block, so each plain slice is 117 bytes.
        int block = MAX_BLOCK - 11;

        // Example: 300 bytes go in as slices of 117, 117 and 66, and come out as three 128-byte
        // blocks, 384 bytes in total. Empty input skips the loop and returns an empty array.
        while (certLength - offSet > 0) {

            if ( certLength - offSet > block ) {

                cache = cipher.doFinal( data, offSet, block );

            } else {

                cache = cipher.doFinal(data, offSet, certLength - offSet);

            }

            baos.write( cache, 0, cache.length );

            i++;

            // The offset is recomputed from the slice count rather than accumulated.
            offSet = i * block;

        }

        byte[] resultData = baos.toByteArray();

        baos.close();

        return resultData;
    }

    /**
     * RSA解密
     *
     * @param data 待解密数据
     */
    public static byte[] rsaDecrypt(byte[] data) throws Exception {

        /** 使用公钥 */
        Cipher cipher = Cipher.getInstance( "RSA/ECB/PKCS1Padding" );

        // Decrypts with the public key, pairing with rsaEncrypt above.
        cipher.init( Cipher.DECRYPT_MODE, getPublicKey() );

        int certLength = data.length;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int offSet = 0;

        byte[] cache;

        int i = 0;

        // Each slice must be a whole ciphertext block, so input produced by rsaEncrypt is a
        // multiple of 128 bytes. For example, 384 bytes yield three blocks that decrypt to 117 +
        // 117 + 66 = 300 bytes.
        while (certLength - offSet > 0) {

            if (certLength - offSet > MAX_BLOCK) {

                cache = cipher.doFinal( data, offSet, MAX_BLOCK );

            } else {

                cache = cipher.doFinal( data, offSet, certLength - offSet );

            }

            baos.write(cache, 0, cache.length);

            i++;

            offSet = i * MAX_BLOCK;

        }

        byte[] resultData = baos.toByteArray();

        baos.close();

        return resultData;

    }

    public static void main(String[] args) {



    }
}
