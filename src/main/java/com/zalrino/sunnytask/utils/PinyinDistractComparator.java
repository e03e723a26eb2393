/*
 * Sorts district entries alphabetically by the first letter of their pinyin, upper-cased. Each
 * compare call also stores that letter on both entries via setOther.
 */
package com.zalrino.sunnytask.utils;

import android.annotation.SuppressLint;

import com.zalrino.sunnytask.bean.GPSLoginInfo;

import java.util.Comparator;

/**  
 * 区的比较
 */
@SuppressLint("DefaultLocale")
public class PinyinDistractComparator implements Comparator<GPSLoginInfo.DistrictInfo> {

	@Override
	@SuppressLint("DefaultLocale")
	public int compare(GPSLoginInfo.DistrictInfo o1, GPSLoginInfo.DistrictInfo o2) {
		String py1 = o1.getPinyin();
		String py2 = o2.getPinyin();

		// Blank pinyin, meaning whitespace only or empty, goes first and two blanks tie; because
		// pinyin is trimmed without a null check, a null value cannot be compared.
		if (isEmpty(py1) && isEmpty(py2))
			return 0;
		if (isEmpty(py1))
			return -1;
		if (isEmpty(py2))
			return 1;
		String str1 = "";
		String str2="";
		try {
			str1 = o1.getPinyin().toUpperCase().substring(0, 1);
			o1.setOther(str1);
			str2 = o2.getPinyin().toUpperCase().substring(0, 1);
			o2.setOther(str2);
		} catch (Exception e) {
			System.out.println("某个str为\" \" 空");
		}
		// Entries that share an initial tie at 0, so a stable sort such as Collections.sort keeps
		// them in their incoming order; for "xuhui" against "pudong" the result is 'X' minus 'P',
		// which is 8.
		return str1.compareTo(str2);

	}

	private boolean isEmpty(String str) {
		if (("").equals(str.trim()))
			return true;
		return false;
	}

}
