package com.dw.baseconfig.utils;

/**
 * Launch timing marks set by LauncherActivity.
 */
public class PerformanceVariable {
    public static long launch_resume_start_time;
    public static long launch_resume_time;
}
