/*
 * Wraps an existing uncaught-exception handler in a dynamic proxy that logs a crash before passing
 * control on. When the proxied handler method runs, the call stack of the first Throwable argument
 * goes into a property map. An optional OnCrashLogGenerate callback may add to that map, and the
 * map is sent through LogController as event "1". Then checkSaveToDb(true) is requested, and only
 * after that is the original handler invoked with the same arguments. Every other method called on
 * the proxy goes straight to the original handler. The returned proxy must be installed by the
 * caller; the wrapped handler is reached only through it.
 */
package com.dw.loghub.crash;

import android.text.TextUtils;

import com.dw.loghub.builder.QbbBaseHitBuilder;
import com.dw.loghub.log.LogController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class FlushBondingLogHubCrashHandler {
    //绑定全局异常捕获
    public static Thread.UncaughtExceptionHandler bindCrashHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler, LogController logController, OnCrashLogGenerate crashLogGenerate) {
        // logController and crashLogGenerate may be null; invoke checks both before use.
        CrashProxyHandler crashProxyHandler = new CrashProxyHandler(uncaughtExceptionHandler, logController, crashLogGenerate);
        // The proxy implements UncaughtExceptionHandler, so the cast below always holds. A null
        // handler throws here.
        return (Thread.UncaughtExceptionHandler) Proxy.newProxyInstance(uncaughtExceptionHandler.getClass().getClassLoader(), new Class<?>[]{Thread.UncaughtExceptionHandler.class}, crashProxyHandler);
    }

    static class CrashProxyHandler implements InvocationHandler {

        private Thread.UncaughtExceptionHandler originalHandler;
        private LogController logController;
        private OnCrashLogGenerate crashLogGenerator;
        /**
         * Name of the interface's single method, used in invoke to tell the crash call apart from
         * the Object methods that the proxy also routes through invoke.
         */
        private String methodName;

        CrashProxyHandler(Thread.UncaughtExceptionHandler originalHandler, LogController logController, OnCrashLogGenerate crashLogGenerator) {
            this.originalHandler = originalHandler;
            this.logController = logController;
            this.crashLogGenerator = crashLogGenerator;

            // methodName is still null at this point, so this branch runs for every new handler;
            // the literal is the fallback if reflection fails or finds nothing.
            if (TextUtils.isEmpty(methodName)) {
                Method[] declaredMethods = null;
                try {
                    declaredMethods = Thread.UncaughtExceptionHandler.class.getDeclaredMethods();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (declaredMethods == null || declaredMethods.length == 0) {
                    methodName = "uncaughtException";
                } else {
                    methodName = declaredMethods[0].getName();
                }
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] arg) throws Throwable {
            if (method.getName().equals(methodName)) {
                if (logController != null) {
                    // For uncaughtException(Thread, Throwable) the match is at index 1; the break
                    // keeps it to one log entry per crash.
                    for (int i = 0; arg != null && i < arg.length; i++) {
                        if (arg[i] instanceof Throwable) {
                            QbbBaseHitBuilder logHubBuilder = new QbbBaseHitBuilder();

                            Throwable throwable = (Throwable) arg[i];
                            Map<String, String> crashLog = new HashMap<String, String>();
                            crashLog.put("call_stack", LogHubCrashHandler.logCallStack(throwable));
                            if (crashLogGenerator != null) {
                                // Runs after call_stack is set, so the callback can add keys or
                                // replace that one.
                                crashLogGenerator.generateCrashLog(crashLog);
                            }

                            logHubBuilder.eventId("1");
                            logHubBuilder.properties(crashLog);

                            logController.sendLog(logHubBuilder.build());
                            break;
                        }
                    }
                }

                if (logController != null) {
                    // Runs even when no Throwable argument was found, as long as a controller
                    // exists.
                    logController.checkSaveToDb(true);
                }

                try {
                    // Exceptions thrown by the original handler arrive wrapped in
                    // InvocationTargetException and are printed here instead of leaving the proxy.
                    return method.invoke(originalHandler, arg);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new Object();
            } else {
                try {
                    return method.invoke(originalHandler, arg);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new Object();
            }
        }
    }
}
