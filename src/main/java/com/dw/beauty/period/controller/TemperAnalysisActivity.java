/*
 * Runs the record chart in temperature mode: the base class loads the temperature list and shows
 * the tenths it stores as degrees.
 */
package com.dw.beauty.period.controller;

import android.content.Context;
import android.content.Intent;

/**
 * The temperature chart.
 */
public class TemperAnalysisActivity extends RecordAnalysisActivity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, TemperAnalysisActivity.class);
    }

    @Override
    boolean isWeight() {
        return false;
    }

    @Override
    public String getPageName() {
        return "Beauty_Temper_Analysis";
    }
}
