package com.dw.loghub.builder;

/**
 * A custom event of the app (page, label and properties).
 */
public class QbbCustomHitBuilder extends QbbBaseHitBuilder {
}
