/*
 * handOver sends SUCCESS to loadResult and anything else to loadError.
 */
package com.dw.core.imageloader.request;

public enum LoadStatus {
    SUCCESS,
    FAIL
}
