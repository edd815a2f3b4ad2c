/*
 * Sends several requests into one target at once, each tagged so the target can tell their results
 * apart.
 */
package com.dw.core.imageloader.request;

import com.dw.core.imageloader.request.image.BitmapRequest;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.imageloader.request.video.VideoThumbnailRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Several requests into one target; each result comes with its own request tag.
 */
public class MultiRequest {
    private final RequestManager requestManager;
    private final List<Request<?>> requests = new ArrayList<>();
    /**
     * Every request gets this one token, so they do not supersede each other in a shared view; a
     * later request into that view supersedes them all.
     */
    private final Object bindToken = new Object();

    public MultiRequest(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public void append(Request<?> request, int requestTag) {
        // Overwrites any tag already set on the request.
        request.setRequestTag(requestTag);
        requests.add(request);
    }

    public BitmapRequest loadBitmap(String url, int requestTag) {
        BitmapRequest request = requestManager.load(url);
        append(request, requestTag);
        return request;
    }

    public VideoThumbnailRequest loadVideoThumbnail(String url, int requestTag) {
        VideoThumbnailRequest request = requestManager.thumbnail(url);
        append(request, requestTag);
        return request;
    }

    public void into(ITarget target) {
        for (Request<?> request : requests) {
            // Requests start in the order they were appended.
            request.mTarget = target;
            request.bindToken = bindToken;
            requestManager.run(request);
        }
    }
}
