/*
 * Starts each image load and brings its result back to the main thread. run marks the request as
 * the latest for its view, answers from memory at once, or else shows the placeholder and queues
 * an AsyncRequestRunnable. Workers pass results to deliver, which posts handOver. boundViews and
 * the pause flag are shared between the main thread and workers, each under its own lock.
 */
package com.dw.core.imageloader.request;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dw.core.imageloader.engine.AsyncRequestRunnable;
import com.dw.core.imageloader.request.image.BitmapRequest;
import com.dw.core.imageloader.request.target.CustomTarget;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.imageloader.request.target.ImageViewTarget;
import com.dw.core.imageloader.request.video.VideoThumbnailRequest;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds requests and runs them: memory on the main thread, disk and network on a small pool,
 * results back on the main thread. A view target only gets the result of the latest request
 * sent into it.
 */
public class RequestManager {
    /**
     * Shared by every manager; a worker blocked in waitWhilePaused holds one of the three threads
     * while it waits.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps each view to the bindToken of the latest request sent into it; weak keys let views be
     * collected.
     */
    private final Map<Object, Object> boundViews = new WeakHashMap<>();
    private final Object pauseLock = new Object();
    private boolean paused;

    public BitmapRequest load(String url) {
        return new BitmapRequest(this).setUri(url == null ? null : Uri.parse(url));
    }

    public VideoThumbnailRequest thumbnail(String path) {
        return new VideoThumbnailRequest(this).thumbnail(path);
    }

    public MultiRequest buildMulti() {
        return new MultiRequest(this);
    }

    /** Targets are not pooled: there is never one to reuse. */
    public <T> T getReUseTarget(Class<T> cls) {
        return null;
    }

    /** True when the request's view has since been given a newer request. */
    public boolean isTargetReused(Request<?> request) {
        // Compares by identity: a MultiRequest's requests all share one token, so they count as
        // current together.
        Object view = viewOf(request);
        if (view == null) {
            return false;
        }
        synchronized (boundViews) {
            return boundViews.get(view) != request.bindToken;
        }
    }

    public void run(final Request<?> request) {
        // Off the main thread the call is reposted, so view bindings, memory lookup and
        // placeholders always run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RequestManager.this.run(request);
                }
            });
            return;
        }
        Object view = viewOf(request);
        if (view != null) {
            synchronized (boundViews) {
                // Recorded before the memory lookup, so even a memory hit supersedes older loads
                // still running for this view.
                boundViews.put(view, request.bindToken);
            }
        }
        Response memory = request.loadFromMemory();
        if (memory != null) {
            // A hit is handed over synchronously, and no placeholder is shown.
            handOver(request, memory);
            return;
        }
        Drawable placeholder = request.getPlaceholderDrawable();
        if (placeholder != null && request.getTarget() != null) {
            request.getTarget().loadPlaceholder(placeholder, request.getRequestTag());
        }
        executor.execute(new AsyncRequestRunnable(this, request));
    }

    /** Hands the response to its target on the main thread, unless the view moved on. */
    public void deliver(final Request<?> request, final Response response) {
        // Posts even from the main thread, so the hand-over always runs later in the message loop.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handOver(request, response);
            }
        });
    }

    /** Holds back disk and network loads until resume. */
    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    public void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void handOver(Request<?> request, Response response) {
        // Checked again on the main thread, because the view may have been given a newer request
        // while the worker ran.
        if (isTargetReused(request)) {
            return;
        }
        ITarget target = response.target != null ? response.target : request.getTarget();
        if (target == null) {
            return;
        }
        int tag = response.requestTag;
        if (response.onPreDrawListener != null) {
            response.onPreDrawListener.onPreDraw(response.retBody, tag);
        }
        if (response.loadStatus == LoadStatus.SUCCESS) {
            target.loadResult(response.retBody, tag);
        } else {
            // A body that is not a Drawable, such as null, falls back to the request's error
            // drawable, which may be null too.
            Drawable error = response.retBody instanceof Drawable ? (Drawable) response.retBody : request.getErrorDrawable();
            target.loadError(error, tag);
        }
    }

    /** The View behind the request's target, when it depends on the latest request only. */
    private static Object viewOf(Request<?> request) {
        // Independent requests are never tracked, so nothing supersedes them.
        if (request.isIndependence()) {
            return null;
        }
        Object target = request.getTarget();
        // Only views reached through these two wrappers, or a target that is itself a View, are
        // tracked; other targets always receive their results.
        if (target instanceof CustomTarget) {
            target = ((CustomTarget) target).getTarget();
        } else if (target instanceof ImageViewTarget) {
            target = ((ImageViewTarget) target).getImageView();
        }
        return target instanceof View ? target : null;
    }
}
