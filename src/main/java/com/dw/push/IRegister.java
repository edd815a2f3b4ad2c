/*
 * Single setup hook that each push backend gets, called with a Context.
 */
package com.dw.push;

import android.content.Context;

public interface IRegister {
    void init(Context context);
}
