package com.velsaria.entity;

import java.io.Serializable;

/** A phone number or an email address to bind (type 0 phone, 1 email), with the format checks for numbers and codes. */
public class MobileEmail implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 手机 */
	public static final int MOBILE = 0;
	/** 邮箱 */
	public static final int EMAIL = 1;

	private int type;
	/** The bound phone number or email address; null while nothing is bound. */
	private String number;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/** A mobile number: 11 digits starting with 1, e.g. 13800138000. */
	public static boolean isMobile(String num) {
		return num != null && num.matches("1\\d{10}");
	}

	/** A fixed-line number: 7 or 8 digits, with or without an area code such as 010 or 0755 (and a dash). */
	public static boolean isNum(String num) {
		return num != null && num.matches("(0\\d{2,3}-?)?\\d{7,8}");
	}

	/** A postal code: 6 digits. */
	public static boolean isCode(String code) {
		return code != null && code.matches("\\d{6}");
	}

	/** An email address such as name@host.com. */
	public static boolean isEmail(String email) {
		return email != null
				&& email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
