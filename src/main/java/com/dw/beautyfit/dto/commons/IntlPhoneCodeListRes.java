package com.dw.beautyfit.dto.commons;

import java.util.List;

/**
 * 国际国外电话编码响应
 */
public class IntlPhoneCodeListRes extends CommonRes {
	/** 序列化 */
	private static final long serialVersionUID = -7091516716956496518L;
	/** 电话编码列表 */
	private List<IntlPhoneCode> intlPhoneCodes;

	/**
	 * @return the intlPhoneCodes
	 */
	public List<IntlPhoneCode> getIntlPhoneCodes() {
		// Returns the stored list itself, not a copy; null until a list is set.
		return intlPhoneCodes;
	}

	/**
	 * @param intlPhoneCodes the intlPhoneCodes to set
	 */
	public void setIntlPhoneCodes(List<IntlPhoneCode> intlPhoneCodes) {
		// Keeps the caller's list reference, so later changes to that list show through.
		this.intlPhoneCodes = intlPhoneCodes;
	}
}
