/*
 * Runs the record chart in weight mode: the base class loads the weight list and shows its grams
 * as kilograms.
 */
package com.dw.beauty.period.controller;

import android.content.Context;
import android.content.Intent;

/**
 * The weight chart.
 */
public class WeightAnalysisActivity extends RecordAnalysisActivity {

    public static Intent buildIntent(Context context) {
        return new Intent(context, WeightAnalysisActivity.class);
    }

    @Override
    boolean isWeight() {
        return true;
    }

    @Override
    public String getPageName() {
        return "Beauty_Weight_Analysis";
    }
}
