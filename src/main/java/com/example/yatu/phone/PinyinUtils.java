/*
 * Lazily creates one shared pinyin4j output format (uppercase, no tones, ü written as v) and
 * spells strings character by character with it. The comparator and the list headers both use it,
 * so sorting and grouping agree.
 */
package com.example.yatu.phone;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 联系人姓名转拼音（交给 pinyin4j）：汉字取第一个读音，不带声调，大写；英文字母转大写，
 * 其他字符原样保留。首字符不是 A-Z 的名字前面加 "#"，与索引条的 "#" 对应。
 */
public class PinyinUtils {
	private static PinyinUtils instance;
	private HanyuPinyinOutputFormat format;

	private PinyinUtils() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized PinyinUtils getInstance() {
		if (instance == null) {
			instance = new PinyinUtils();
		}
		return instance;
	}

	/**
	 * 例如 "张三" 得到 "ZHANGSAN"，"Tom" 得到 "TOM"，"110" 得到 "#110"
	 */
	public String getAlpha(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String[] pinyins = null;
			try {
				// Returns null for characters that have no Chinese reading, such as digits and
				// Latin letters; those fall through to the branches below.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else if (c < 128) {
				sb.append(Character.toUpperCase(c));
			} else {
				sb.append(c);
			}
		}
		// An empty result, or one that doesn't start with A-Z, gets a leading '#', so the result
		// is never empty: "" gives "#".
		if (sb.length() == 0 || sb.charAt(0) < 'A' || sb.charAt(0) > 'Z') {
			sb.insert(0, '#');
		}
		return sb.toString();
	}
}
