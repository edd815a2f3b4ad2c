/*
 * Its only method, deleteAll, has an empty body, so calling it changes nothing.
 */
package com.dw.baseconfig.engine;

public class TempMgr {
    public void deleteAll() {
    }

}
