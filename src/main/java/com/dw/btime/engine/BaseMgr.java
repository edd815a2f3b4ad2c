/*
 * Managers read the client from a static field twice: the constructor copies whatever is set at
 * that moment, and init copies it again after initContext. A client set between construction and
 * init therefore still reaches the manager. initContext, unInit and deleteAll are empty hooks for
 * subclasses to fill.
 */
package com.dw.btime.engine;

import android.content.Context;

import com.dw.cloudcommand.CloudCommand;

/**
 * Base of the managers: the app's RPC client, which the engine that
 * builds the client hands over once with setRPCClient.
 */
public class BaseMgr {
    private static CloudCommand sRPCClient;

    protected CloudCommand mRPCClient;

    public BaseMgr(String name) {
        mRPCClient = sRPCClient;
    }

    /**
     * The client every manager calls through from its init on.
     */
    public static void setRPCClient(CloudCommand client) {
        sRPCClient = client;
    }

    public void initContext(Context context) {
    }

    public void init(Context context) {
        initContext(context);
        mRPCClient = sRPCClient;
    }

    public void unInit() {
    }

    /**
     * Drops what the manager keeps for the signed-in user; nothing here.
     */
    public void deleteAll() {
    }
}
