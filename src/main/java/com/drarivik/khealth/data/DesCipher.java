/*
 * Symmetric encryption used by AppUtils.encrypt and AppUtils.decrypt. encrypt turns a string into
 * UTF-8 bytes and returns raw cipher bytes, and decrypt takes those bytes and returns the UTF-8
 * string. Each call builds a new key and Cipher, sharing only the static IV, so a round trip needs
 * the same key on both sides.
 */
package com.drarivik.khealth.data;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC/PKCS5 with a fixed IV. DES takes 8 key bytes: a longer key string gives its first 8.
 */
public final class DesCipher {
    /**
     * Exactly 8 bytes, the DES block size that a CBC IV must match.
     */
    private static byte[] iv = { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB,
            (byte) 0xCD, (byte) 0xEF };
    
    public static String decrypt(byte[] data,byte[] key) throws  UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
                                              IllegalBlockSizeException, NoSuchPaddingException
    {
    	// Reads key bytes 0 to 7. A shorter array makes SecretKeySpec throw
    	// IllegalArgumentException, which is not declared here; the callers in AppUtils catch it.
    	SecretKey securekey = new SecretKeySpec(key, 0, 8, "DES");
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
        
        Cipher cipher = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, securekey, paramSpec);

        // doFinal removes the PKCS5 padding. Input whose length is not a multiple of 8 throws
        // IllegalBlockSizeException.
        byte[] hexData=cipher.doFinal(data);

        return new String(hexData,"UTF-8");    	
    }
    
    public static byte[] encrypt(String data,byte[] key) throws  UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
                                              IllegalBlockSizeException, NoSuchPaddingException
    {
    	byte[] srcData=data.getBytes("UTF-8");
    	
    	SecretKey securekey = new SecretKeySpec(key, 0, 8, "DES");
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);
        
        Cipher cipher = Cipher.getInstance("DES" + "/" + "CBC" + "/" + "PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, securekey, paramSpec);

        // Output is padded up to the next multiple of 8 bytes: 5 input bytes give 8, and 8 give
        // 16.
        byte[] hexData=cipher.doFinal(srcData);

        return hexData;    	
    }
}
