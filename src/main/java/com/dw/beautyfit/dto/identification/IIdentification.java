/*
 * Holds only constants. VALIDATION_PHONE_ALL and PhoneValidateType.registe share the value 1, so a
 * bare 1 cannot tell the two apart.
 */
package com.dw.beautyfit.dto.identification;

/** Codes of the identification API (phone validation and SMS code kinds). */
public class IIdentification {
    /** Code for logging in with an existing account. */
    public static final int VALIDATION_PHONE_LOGIN = 2;
    /** Code for a phone not yet registered (register or login). */
    public static final int VALIDATION_PHONE_ALL = 1;

    public static class PhoneValidateType {
        public static final int registe = 1;
    }
}
