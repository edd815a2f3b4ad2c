package com.dw.stub.server;

/** One endpoint of the backend stand-in: the returned object's JSON fields go into the reply envelope. */
public interface Handler {
    Object handle(Call call) throws ApiException;
}
