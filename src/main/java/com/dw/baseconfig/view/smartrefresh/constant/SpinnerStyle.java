/*
 * An enum-like set of instances, each with an ordinal; Translate, ordinal 0, is the only one and
 * values lists it. The protected constructor allows subclasses to add more.
 */
package com.dw.baseconfig.view.smartrefresh.constant;

/**
 * How a header or footer moves with the pull. Translate: it moves along with the content.
 */
public class SpinnerStyle {
    public static final SpinnerStyle Translate = new SpinnerStyle(0);
    public static final SpinnerStyle[] values = new SpinnerStyle[]{Translate};

    public final int ordinal;

    protected SpinnerStyle(int ordinal) {
        this.ordinal = ordinal;
    }
}
