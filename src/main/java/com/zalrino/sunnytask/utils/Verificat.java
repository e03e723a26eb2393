/*
 * Accepts a phone string only if it is non-null and made of one or more ASCII digits; an empty
 * string fails.
 */
package com.zalrino.sunnytask.utils;

/**
 * 输入校验
 */
public class Verificat {

	/** 是否全是数字（号码长度与号段由调用处再查） */
	public static boolean phoneFormat(String phone) {
		return phone != null && phone.matches("[0-9]+");
	}
}
