/*
 * Runs on the RequestManager pool after a memory miss. It waits out any pause, drops the request
 * if its view has moved on, tries the disk and falls back to the network. Every outcome goes
 * through RequestManager.deliver.
 */
package com.dw.core.imageloader.engine;

import android.util.Log;

import com.dw.core.imageloader.request.LoadStatus;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.RequestManager;
import com.dw.core.imageloader.request.Response;

/**
 * The worker part of a load: the disk, then (unless cache-only) the network.
 */
public class AsyncRequestRunnable implements Runnable {

    /** Receives the response of a network load, on any thread. */
    public interface AsyncRequestListener {
        void onResponse(Response response);
    }

    private final RequestManager requestManager;
    private final Request<?> request;

    public AsyncRequestRunnable(RequestManager requestManager, Request<?> request) {
        this.requestManager = requestManager;
        this.request = request;
    }

    @Override
    public void run() {
        requestManager.waitWhilePaused();
        if (requestManager.isTargetReused(request)) {
            return;
        }
        try {
            Response response = request.loadFromFile();
            if (response != null) {
                requestManager.deliver(request, response);
            } else if (!request.isOnlyCache()) {
                // deliver reposts to the main thread, so loadFromNet may answer from whatever
                // thread it uses.
                request.loadFromNet(new AsyncRequestListener() {
                    @Override
                    public void onResponse(Response response) {
                        requestManager.deliver(request, response);
                    }
                });
            }
        } catch (Throwable t) {
            Log.e("AsyncRequestRunnable", "load failed: " + request.generateTag(), t);
            Response response = request.getResponse();
            response.setLoadStatus(LoadStatus.FAIL);
            response.setRetBody(request.getErrorDrawable());
            response.setErrorMsg(t.toString());
            response.setRequestTag(request.getRequestTag());
            response.setTarget(request.getTarget());
            requestManager.deliver(request, response);
        }
    }
}
