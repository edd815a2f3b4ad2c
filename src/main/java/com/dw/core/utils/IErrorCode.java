/*
 * isOK and isError are exact opposites, so any code, negative ones included, satisfies exactly one
 * of them.
 */
package com.dw.core.utils;

/**
 * Result-code checks shared by the network layer and the screens; 0 means success.
 */
public class IErrorCode {

    public static boolean isOK(int rc) {
        return rc == 0;
    }

    public static boolean isError(int rc) {
        return rc != 0;
    }
}
