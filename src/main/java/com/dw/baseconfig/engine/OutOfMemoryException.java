/*
 * Checked exception; building one with a message also calls releaseHalfCache on the image cache
 * singleton, while the no-argument form does not.
 */
package com.dw.baseconfig.engine;

import com.dw.core.imageloader.ImageCacheMgr;

public class OutOfMemoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public OutOfMemoryException(){
        
    }
    
    public OutOfMemoryException(String msg){
        super(msg);
        ImageCacheMgr.getInstance().releaseHalfCache();
    }
}
