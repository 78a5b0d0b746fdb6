/*
 * Static Base64 helpers built on Commons Codec, using UTF-8 for the String side.
 */
package com.drarivik.khealth.data;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public final class Base64Utils {

  public static String encode(byte input[]) {
    String target = null;
    try {
      // Every Java platform supports UTF-8, so in practice the catch and its null result are not
      // reached.
      target = new String(Base64.encodeBase64(input), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // nothing
    }
    return target;
  }

  public static byte[] decode(String input) {
    byte[] bytes = null;
    try {
      bytes = Base64.decodeBase64(input.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      // nothing
    }
    return bytes;
  }
}
