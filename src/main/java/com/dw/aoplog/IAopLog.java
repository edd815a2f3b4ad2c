/*
 * Receives the view for each event that AopLog.autoLog forwards.
 */
package com.dw.aoplog;

import android.view.View;

public interface IAopLog {

    public void autoLog(View target);
}
