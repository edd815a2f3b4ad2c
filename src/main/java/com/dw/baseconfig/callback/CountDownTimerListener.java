/*
 * Receives each tick's remaining milliseconds, then one finish call.
 */
package com.dw.baseconfig.callback;

/**
 * Ticks of a verification-code count down.
 */
public interface CountDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
