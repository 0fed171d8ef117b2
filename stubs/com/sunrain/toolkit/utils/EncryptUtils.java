/*
 * Stand-in for the toolkit library's EncryptUtils (no package registry serves it): the MD5 of a
 * string's UTF-8 bytes as lowercase hex, and "" for null or empty input.
 */
package com.sunrain.toolkit.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {

  private EncryptUtils() {
  }

  public static String encryptMD5ToString(String data) {
    if (data == null || data.isEmpty()) {
      return "";
    }
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder(digest.length * 2);
      for (byte b : digest) {
        hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      return "";
    }
  }
}
