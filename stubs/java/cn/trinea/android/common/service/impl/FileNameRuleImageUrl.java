package cn.trinea.android.common.service.impl;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Replacement for trinea android-common's FileNameRuleImageUrl: the cache file name of an image
 * url, the MD5 of the url in hex (one file per url).
 */
public class FileNameRuleImageUrl {

	public String getFileName(String imageUrl) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(imageUrl.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
