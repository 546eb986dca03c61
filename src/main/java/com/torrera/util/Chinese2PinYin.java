package com.torrera.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/** Spells Chinese text in pinyin, with pinyin4j. */
public class Chinese2PinYin {

	/**
	 * Every lower-case, toneless reading of the text: a character with several readings
	 * multiplies the results; other characters stand as they are.
	 */
	public static Set<String> makeStringByStringSet(String text) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		Set<String> readings = new HashSet<String>();
		readings.add("");
		for (char c : text.toCharArray()) {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			Set<String> chars = new LinkedHashSet<String>();
			if (pinyins == null || pinyins.length == 0)
				chars.add(String.valueOf(c));
			else
				for (String pinyin : pinyins)
					chars.add(pinyin);
			Set<String> next = new HashSet<String>();
			for (String head : readings)
				for (String tail : chars)
					next.add(head + tail);
			readings = next;
		}
		return readings;
	}
}
