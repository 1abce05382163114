/*
 * Orders names by their pinyin spelling and puts names whose pinyin starts with '#' after all
 * lettered ones. When two spellings tie, the raw strings decide.
 */
package com.example.yatu.phone;

import java.util.Comparator;

/**
 * 按拼音给联系人姓名排序：A-Z 在前，首字符不是字母的（"#" 组）排在最后
 */
public class PinyinComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		String p1 = PinyinUtils.getInstance().getAlpha(o1.trim());
		String p2 = PinyinUtils.getInstance().getAlpha(o2.trim());
		boolean other1 = p1.startsWith("#");
		boolean other2 = p2.startsWith("#");
		if (other1 != other2) {
			// For example, "110" (pinyin "#110") against "Tom" ("TOM"): other1 is true, so this
			// returns 1 and "110" sorts after "Tom".
			return other1 ? 1 : -1;
		}
		int result = p1.compareTo(p2);
		if (result == 0) {
			result = o1.compareTo(o2);
		}
		return result;
	}
}
