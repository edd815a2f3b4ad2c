/*
 * Callback type whose implementor may put extra keys into the given crash map.
 */
package com.dw.loghub.crash;

import java.util.Map;

/**
 * Lets the app add its own fields to a crash event before it is sent.
 */
public interface OnCrashLogGenerate {
    void generateCrashLog(Map<String, String> crashLog);
}
