/*
 * Turns comic-source URLs that start with ':' and carry a key prefix and ciphertext joined by '_'
 * back into plain text. resolveSource looks the prefix up in sourceKeys. R prefixes go to
 * decryptRSource and RsaCrypto private keys. H and T prefixes build an AES key from the bean's
 * book-source URL, decoded by BitPackCodec and joined with the mapped string, through vv0.for__3.
 * Other prefixes use the mapped string directly. aesDecrypt and aesEncrypt share one
 * AES/CBC/PKCS7Padding setup with a fixed IV and a key fitted to 32 bytes.
 */
package com.zenvetix.cospa.utils;

import android.support.v4.i3;
import android.support.v4.vv0;
import android.support.v4.wd;
import android.util.Base64;

import com.zenvetix.cospa.bean.ComicSourceBean;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * 书源解密参数
 */
public class SourceCipher {

    /**
     * Maps each prefix to its key string and is searched by resolveSource in insertion order. It
     * is public and mutable, so entries added at runtime affect later lookups. Values under R
     * prefixes are never read, since those go to decryptRSource.
     */
    public static Map<String, String> sourceKeys = new LinkedHashMap<>();

    static {
        sourceKeys.put("S001", "F41QW5WFH3E88FFGEE22FBE34WGHF9WF");
        sourceKeys.put("S002", "P0FWIswsFGnqny5h75TMpS2pcp4Lpc1k");
        sourceKeys.put("S003", "qHjYXQxJInOb0UdYbPBWTsJdI20jkCOB");
        sourceKeys.put("S004", "CFteSRlSNwXhAsdTIdEhm87ibJOuh3DQ");
        sourceKeys.put("S005", "c26zIwWMF20xDq3VExNTLaJdPxDiieKQ");
        sourceKeys.put("S006", "YUmJ0jsShFlJVeyI3thZrj8HlRWyRcrj");
        sourceKeys.put("S007", "nrP2wkM6mpqQggW1q7EQ2oD6vjcw3Oiq");
        sourceKeys.put("S008", "dLSfJq3baOeve33H6dkqFPv0sJUI6auQ");
        sourceKeys.put("S009", "LH5C4HH2I2Uqk7FyNZzKWRarzhi3jxwq");
        sourceKeys.put("S010", "CbpvdsaeILv4tlvu4nXGkFFA2oax8gEf");
        sourceKeys.put("R001", "");
        sourceKeys.put("R002", "");
        sourceKeys.put("R003", "");
        sourceKeys.put("R004", "iZktBxUNG3QZOWRDak0bIaLQpkSLCBAu");
        sourceKeys.put("R005", "nP1lcVxFBozrkq6zoTvwzjXYiBmcu0Fo");
        sourceKeys.put("R006", "lp17FfIRIvMdK6PBxrJkHLH1fIRxAKof");
        sourceKeys.put("H001", "F41QW5WFH3E88FFGEE22FBE34WGHF9WF");
        sourceKeys.put("H002", "P0FWIswsFGnqny5h75TMpS2pcp4Lpc1k");
        sourceKeys.put("H003", "clnd8CDIs6oqq3bJG2wI6N55B8HFJyl2");
        sourceKeys.put("H004", "UFbrrNHE5Sv8HqVFhtssJjR0CCBPZ7DP");
        sourceKeys.put("H005", "ScoyV09Veuam8YPMFvA9e9pSJzTJLNOm");
        sourceKeys.put("H006", "t7UNxE8HiRWWOY1Ob9YUSJ4sfQlcU4x8");
        sourceKeys.put("T001", "F41QW5WFH3E88FFGEE22FBE34WGHF9WF");
        sourceKeys.put("T002", "P0FWIswsFGnqny5h75TMpS2pcp4Lpc1k");
        sourceKeys.put("T003", "ZOH0jEUBYu249jvCVCYrrHYEn7VGv0dn");
        sourceKeys.put("T004", "4zZQwmFX7LvF4fBwRgf3GbXUNnidclCe");
        sourceKeys.put("T005", "IfAW3JUE2OrVJbzIq0kKbnWbxl60CUZ1");
        sourceKeys.put("T006", "LbFdkUsBfYqMMEyKl6rpR83zfrUNSAse");
    }

    /**
     * PKCS7Padding is a Bouncy Castle name, which is why both AES methods register that provider
     * before Cipher.getInstance.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private static final String KEY = "12345678901234567890123456789012";
    /**
     * 16 bytes, the AES block size that CBC requires for its IV.
     */
    private static final String IV = "1234567890123456";

    /**
     * AES 密钥加工函数
     */
    private static SecretKeySpec toAesKey(String key) throws UnsupportedEncodingException {
        // AES-256 takes exactly 32 key bytes. UTF-8 key bytes past 32 are dropped, and a shorter
        // key fills only the front of buf, so a 10-byte key sets buf[0..9] and leaves the rest as
        // i3.c left it.
        byte[] buf = new byte[32];
        i3.c(buf, (byte) 0);
        final byte[] bytes = key.getBytes("UTF-8");
        System.arraycopy(bytes, 0, buf, 0, bytes.length < 32 ? bytes.length : 32);
        return new SecretKeySpec(buf, "AES");
    }

    /**
     * @param hexKeyPrefix 密钥前缀
     * @param str 密文
     * @return 解密后的字符串
     */
    public static String decryptRSource(String hexKeyPrefix, String str) {
        String result = "";
        try {
            // Each R prefix selects a pair of RsaCrypto values for the private key, and only R001
            // goes through decryptHex. An unknown prefix or any exception returns the empty
            // result.
            if (hexKeyPrefix.startsWith("R001")) {
                result = RsaCrypto.decryptHex(str, RsaCrypto.buildPrivateKey(RsaCrypto.decimalStringF, RsaCrypto.decimalStringG));
            } else if (hexKeyPrefix.startsWith("R002")) {
                result = RsaCrypto.decrypt(str, RsaCrypto.buildPrivateKey(RsaCrypto.decimalStringJ, RsaCrypto.decimalStringL));
            } else if(hexKeyPrefix.startsWith("R003")) {
                result = RsaCrypto.decrypt(str, RsaCrypto.buildPrivateKey(RsaCrypto.decimalStringB, RsaCrypto.decimalStringH));
            }  else if(hexKeyPrefix.startsWith("R004")) {
                result = RsaCrypto.decrypt(str, RsaCrypto.buildPrivateKey(RsaCrypto.decimalStringI, RsaCrypto.decimalStringK));
            }  else if(hexKeyPrefix.startsWith("R005")) {
                result = RsaCrypto.decrypt(str, RsaCrypto.buildPrivateKey(RsaCrypto.decimalStringA, RsaCrypto.decimalStringC));
            }  else if(hexKeyPrefix.startsWith("R006")) {
                result = RsaCrypto.decrypt(str, RsaCrypto.buildPrivateKey(RsaCrypto.decimalStringD, RsaCrypto.decimalStringE));
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 通过URL解析处理数据
     *
     * @param url        书源url
     * @param sourceBean 书源
     * @return 解密后的密文
     */
    public static synchronized String resolveSource(String url, ComicSourceBean sourceBean) {
        try {
            // Input not starting with ':' is returned unchanged. Otherwise the text is split on
            // '_', where part 1 is the prefix and part 2 is the ciphertext.
            if (url.startsWith(":")) {
                int indexOf = url.indexOf("_");
                // Without '_' the array stays all null, and equalsIgnoreCase(null) is false, so
                // nothing matches and url comes back. With too few parts the index throws and the
                // catch returns url.
                String[] cipher_value = new String[3];
                if (indexOf != -1) {
                    cipher_value = url.split("_");
                }

                Set<String> keys = sourceKeys.keySet();
                for (String key : keys) {
                    // Case-insensitive, so a prefix written as 's001' matches S001.
                    if (key.equalsIgnoreCase(cipher_value[1])) {
                        String keyStr = sourceKeys.get(key);

                        if (key.startsWith("R")) {
                            return decryptRSource(key, cipher_value[2]);
                        } else if (key.startsWith("H")) {
                            String bookSourceUrl = sourceBean.getBookSourceUrl();

                            // The derived key depends on the source's own book-source URL as well
                            // as the table, so the same ciphertext needs the matching bean.
                            String domain = new BitPackCodec().decodeBytes(wd.case__3(bookSourceUrl));
                            String urlHost = vv0.for__3(domain + keyStr);

                            return SourceCipher.aesDecrypt(cipher_value[2], urlHost);
                        } else if (key.startsWith("T")) {
                            String bookSourceUrl = sourceBean.getBookSourceUrl();

                            String domain = new BitPackCodec().decodeBytes(wd.case__3(bookSourceUrl));
                            // Differs from the H branch only by the appended literal.
                            String urlHost = vv0.for__3(domain + keyStr + "648");

                            return SourceCipher.aesDecrypt(cipher_value[2], urlHost);
                        } else {
                            // S prefixes, and any other prefix in the table, use the mapped string
                            // itself as the AES key.
                            return SourceCipher.aesDecrypt(cipher_value[2], keyStr);
                        }
                    }
                }
            }

            return url;

        } catch (Exception e) {
            e.printStackTrace();
            // aesDecrypt catches its own errors and returns null, so a bad ciphertext makes this
            // method return null, not url.
            return url;
        }

    }

    /**
     * @param str 数据
     * @return 对字符串进行加密并返回
     */
    public static String rsaDecrypt(String hexKeyPrefix, String str) {
        PublicKey publicKey = null;

        try {
            // Pairs the first value of each decryptRSource key pair with RsaCrypto.publicExponent
            // and then encrypts str. An unmatched prefix leaves publicKey null when it reaches
            // RsaCrypto.encrypt.
            if (hexKeyPrefix.startsWith("R001")) {
                publicKey = RsaCrypto.buildPublicKey(RsaCrypto.decimalStringF, RsaCrypto.publicExponent);

            } else if (hexKeyPrefix.startsWith("R002")) {
                publicKey = RsaCrypto.buildPublicKey(RsaCrypto.decimalStringJ, RsaCrypto.publicExponent);
            } else if (hexKeyPrefix.startsWith("R003")) {
                publicKey = RsaCrypto.buildPublicKey(RsaCrypto.decimalStringB, RsaCrypto.publicExponent);
            }  else if (hexKeyPrefix.startsWith("R004")) {
                publicKey = RsaCrypto.buildPublicKey(RsaCrypto.decimalStringI, RsaCrypto.publicExponent);
            }  else if (hexKeyPrefix.startsWith("R005")) {
                publicKey = RsaCrypto.buildPublicKey(RsaCrypto.decimalStringA, RsaCrypto.publicExponent);
            }  else if (hexKeyPrefix.startsWith("R006")) {
                publicKey = RsaCrypto.buildPublicKey(RsaCrypto.decimalStringD, RsaCrypto.publicExponent);
            } 

            return RsaCrypto.encrypt(str, publicKey);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields an empty string.
            return  "";
        }
    }

    /**
     * @param data 密文Base64
     * @param key  密钥
     * @return 返回解密后的UTF-8字符串
     */
    public static String aesDecrypt(final String data, final String key) {
        try {
            SecretKeySpec secretKeySpec = toAesKey(key);
            AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(IV.getBytes());
            byte[] encrypt = Base64.decode(data, Base64.DEFAULT);

            BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
            // Security.addProvider does nothing when a provider of that name is already installed,
            // so repeated calls do not stack providers.
            Security.addProvider(bouncyCastleProvider);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, algorithmParameterSpec);
            byte[] outbts = cipher.doFinal(encrypt);
            return new String(outbts, "UTF-8");
        } catch (Exception e) {
            System.err.println("Decrypt exception: " + e.getMessage());
            // Returns null on any failure, such as bad Base64, a wrong key or bad padding, so
            // callers must check for it.
            return null;
        }
    }

    /**
     * @param value 数据
     * @param key   key
     * @return 对数据加密后的字符串
     */
    public static String aesEncrypt(final String value, final String key) {
        try {
            SecretKeySpec secretKeySpec = toAesKey(key);
            byte[] encrypt = value.getBytes("UTF8");
            AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(IV.getBytes());
            final BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
            Security.addProvider(bouncyCastleProvider);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            //加密
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, algorithmParameterSpec);
            encrypt = cipher.doFinal(encrypt);
            // Without NO_WRAP, Android's Base64.DEFAULT breaks long output into lines and adds a
            // trailing newline.
            return Base64.encodeToString(encrypt, Base64.DEFAULT);
        } catch (final Exception e) {
            // Returns null on failure without logging, unlike aesDecrypt.
            return null;
        }
    }
}
