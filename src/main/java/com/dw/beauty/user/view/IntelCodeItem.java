/*
 * Turns one IntlPhoneCode into the fields a picker row shows. It normalises the dial code and
 * derives the group letter the row sorts under.
 */
package com.dw.beauty.user.view;

import android.content.Context;

import com.dw.beautyfit.dto.commons.IntlPhoneCode;
import com.dw.btime.module.uiframe.recyclerview.BaseItem;

/**
 * A country row of the code picker: its name, the section letter it sorts under (A-Z, else "#")
 * and its dial code with a leading "+".
 */
public class IntelCodeItem extends BaseItem {
    /**
     * The constructor does not set first or last.
     */
    public boolean first;
    public boolean last;
    public String sortLetters;
    public String countryName;
    public String code;

    public IntelCodeItem(Context context, int itemType, IntlPhoneCode phoneCode) {
        super(itemType);
        countryName = phoneCode.getName();
        // Strips every "+" and then adds one back, so "86" and "+86" both become "+86". A null
        // code stays null.
        code = phoneCode.getCode() == null ? null : "+" + phoneCode.getCode().replace("+", "");
        char c = countryName == null || countryName.isEmpty() ? '#' : Character.toUpperCase(countryName.charAt(0));
        // A digit, or an uppercased accented letter such as 'É', falls outside A-Z and goes to
        // "#".
        sortLetters = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
