package com.example.tiaoweipin.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音首字母
 */
public class StringHelper {

	/**
	 * The upper-case initial of every character: a Chinese character gives the first letter of its
	 * (first) pinyin reading, any other character is kept as it is. "海天酱油" gives "HTJY".
	 */
	public static String getPinYinHeadChar(String str) {
		StringBuilder convert = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char word = str.charAt(i);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			if (pinyinArray != null && pinyinArray.length > 0) {
				convert.append(pinyinArray[0].charAt(0));
			} else {
				convert.append(word);
			}
		}
		return convert.toString().toUpperCase();
	}

}
