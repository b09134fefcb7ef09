/*
 * Hashes strings or bytes with MessageDigest and renders the digest as lowercase hex through
 * toHex. Null input gives null, and digest errors are rethrown as RuntimeException.
 */
package base.lib.util;

import java.security.MessageDigest;

public class Md5Utils {
	private static final String md5Algorithm = "MD5";
	private static final char hexChars[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String hash(String algorithm, final String s) {
		if (s == null) {
			return null;
		}
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance(algorithm);
			// The string's bytes use the platform default charset, so the same text can hash
			// differently where that charset differs.
			digest.update(s.getBytes());
			return toHex(digest.digest());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String md5(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(md5Algorithm);
			digest.update(data);
			return toHex(digest.digest());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String md5(String s) {
		return md5(s, false);
	}

	/**
	 * When isProcessed is true, s is returned as given instead of being hashed.
	 */
	public static String md5(String s, boolean isProcessed){
		if(!isProcessed){
			return s == null ? null: md5(s.getBytes());
		}
		return s;
	}
	
	private static String toHex(byte[] bytes) {
		int length = bytes.length;
		StringBuilder stringBuilder = new StringBuilder(2 * length);
		for (int i = 0; i < length; i++) {
			// Masking before the shift avoids sign extension, so byte -1 becomes 0xFF and prints
			// as "ff". An MD5 digest gives 32 characters.
			stringBuilder.append(hexChars[(bytes[i] & 0xF0) >> 4]);
			stringBuilder.append(hexChars[bytes[i] & 0x0F]);
		}
		return stringBuilder.toString();
	}
}
