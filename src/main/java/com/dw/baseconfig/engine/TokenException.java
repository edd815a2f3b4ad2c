/*
 * Checked exception built with or without a message; it adds no fields or behaviour.
 */
package com.dw.baseconfig.engine;

public class TokenException extends Exception {

    private static final long serialVersionUID = 1234L;
    
    public TokenException(){
        
    }
    
    public TokenException(String msg){
        super(msg);
    }
}
