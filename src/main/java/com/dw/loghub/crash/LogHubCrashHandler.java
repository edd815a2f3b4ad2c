/*
 * Writes the throwable's printStackTrace output through a PrintWriter into an in-memory
 * StringWriter. A null throwable throws NullPointerException.
 */
package com.dw.loghub.crash;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogHubCrashHandler {

    /**
     * The throwable's stack trace, causes included, as text.
     */
    public static String logCallStack(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
