/*
 * Runs one HTTP GET on its own thread and leaves the handling of the body to subclass hooks. run
 * checks isPrepared, opens the connection, then calls preData, parseData with the response stream
 * and postData, stopping at the first false return, exception or cancellation; only a complete
 * pass sets mStatus to 0. Failures are reported through QbbNetHitBuilder and AliAnalytics and
 * passed to onError. Each path calls downloadNotify once, and once the try block is entered the
 * finally block also logs the outcome, calls recycle, closes the stream and disconnects. cancel
 * only sets a status value that subclasses read in isCancelled.
 */
package com.dw.baseconfig.download;

import com.dw.baseconfig.utils.AliAnalytics;
import com.dw.baseconfig.utils.LogUtils;
import com.dw.baseconfig.utils.Utils;
import com.dw.loghub.builder.QbbNetHitBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class DownloadThread extends Thread {
	
	/**
	 * Read buffer size in bytes that subclasses use for each read call.
	 */
	protected static final int DOWNLOAD_MAX_BUFFER_SIZE = 1024;

	protected String mUrl;
	/**
	 * 100 while running, 0 after success and -1 after cancel; the exception handlers store other
	 * codes.
	 */
	protected int mStatus = 100;
	/**
	 * Filled from Content-Length after connecting; getContentLength returns -1 when the length is
	 * unknown.
	 */
	protected int mTotalSize = 0;

	public DownloadThread(String url) {
		this.mUrl = url;
	}

	/**
	 * Only marks the status; work stops at the next point that checks isCancelled.
	 */
	public void cancel() {
		mStatus = -1;
	}

	@Override
	public void run() {
		// Returns before the try block, so no analytics, recycle or disconnect take place;
		// subclasses set mStatus themselves before returning false.
		if (!isPrepared()) {
			downloadNotify();
			return;
		}
		mStatus = 100;

        QbbNetHitBuilder builder = null;
	    if (isCancelled()) {
	        downloadNotify();
            return;
	    }
        InputStream in = null;
		HttpURLConnection conn = null;
		try {
            URL url = new URL(mUrl);
            builder = new QbbNetHitBuilder(url.getHost(), "GET");
            builder.property("Network_Request_Type", "Download");
            builder.requestStart();
            conn = (HttpURLConnection) url.openConnection();
			// Connecting and reading each wait at most 30 seconds; a timeout arrives as an
			// IOException and leads to status 200.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.connect();
			// preData runs after connect but before the body is read. A false return leaves
			// mStatus at 100, which the finally block logs as a failure.
			if (!preData()) {
				String error = "preData failed";
				if (builder != null) {
				    builder.ok(false).errorCode(1007).property("error_url", mUrl).
				        property("other_info", error).property("Network_Request_Type", "Download");
				}
				AliAnalytics.logNetworkEvent(builder, "Download", false);
				onError(mUrl, error);
				return;
			}

            mTotalSize = conn.getContentLength();
			// Cancellation is checked before and after opening the stream, so a cancel during the
			// network wait is caught before parseData starts.
			if (isCancelled()) {
				String error = "canceled manully";
				if (builder != null) {
				    builder.ok(false).errorCode(1007).property("error_url", mUrl).
				        property("other_info", error).property("Network_Request_Type", "Download");
				}
				AliAnalytics.logNetworkEvent(builder, "Download", false);
				onError(mUrl, error);
				return;
			}
			in = conn.getInputStream();
			if (isCancelled()) {
			    String error = "canceled manully";
			    if (builder != null) {
			        builder.ok(false).errorCode(1007).property("error_url", mUrl).
			            property("other_info", error).property("Network_Request_Type", "Download");
			    }
			    AliAnalytics.logNetworkEvent(builder, "Download", false);
			    onError(mUrl, error);
			    return;
			}
			if (!parseData(in)) {
				String error = "parseData failed";
                if (builder != null) {
                    builder.ok(false).errorCode(1007).property("error_url", mUrl).
                        property("other_info", error).property("Network_Request_Type", "Download");
                }
				AliAnalytics.logNetworkEvent(builder, "Download", false);
				onError(mUrl, error);
				return;
			}
			if (!postData()) {
				String error = "postData failed";
				if (builder != null) {
				    builder.ok(false).errorCode(1007).property("error_url", mUrl).
				        property("other_info", error).property("Network_Request_Type", "Download");
				}
				AliAnalytics.logNetworkEvent(builder, "Download", false);
				onError(mUrl, error);
				return;
			}
			// Reached only when every hook succeeded and nothing was cancelled.
			mStatus = 0;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			mStatus = 102;
			String error = e.getMessage() + ":" + LogUtils.getErrorMsg(e.getStackTrace());
            reportError(builder, mUrl, error);
			return;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
            mStatus = 109;
            String error = e.getMessage() + ":" + LogUtils.getErrorMsg(e.getStackTrace());
            reportError(builder, mUrl, error);	
			return;
		} catch (IOException e) {
            e.printStackTrace();
			mStatus = 200;
			String error = e.getMessage() + ":" + LogUtils.getErrorMsg(e.getStackTrace());
			reportError(builder, mUrl, error);
			return;
		} catch (IllegalStateException e) {
            e.printStackTrace();
			mStatus = 102;
			String error = e.getMessage() + ":" + LogUtils.getErrorMsg(e.getStackTrace());
			reportError(builder, mUrl, error);
			return;
		} catch (Exception e) {
            e.printStackTrace();
			mStatus = 200;
			String error = e.getMessage() + ":" + LogUtils.getErrorMsg(e.getStackTrace());
			reportError(builder, mUrl, error);
			return;
		} finally {

            // Runs on every path once the try block has started, including the early returns
            // above.
            if (builder != null) {
                builder.loadBytes(mTotalSize).ok(mStatus == 0).property("Rc", String.valueOf(mStatus)).property("Url", mUrl).
                    property("Network_Request_Type", "Download");
            }
			AliAnalytics.logNetworkEvent(builder, "Download", mStatus == 0);

			// Subclass cleanup runs before the stream is closed and the connection dropped.
			recycle();

			Utils.closeSilently(in);

			if (conn != null) {
				conn.disconnect();
			}

			// Notifies last, after resources are released, with the final mStatus.
			downloadNotify();
		}
	}

    /**
     * Shared by the exception handlers: marks the builder failed with error code 1007 and the
     * message, logs the event and forwards the message to onError.
     */
    private void reportError(QbbNetHitBuilder builder, String url, String errorInfo) {

        if (builder != null) {
            builder.ok(false).errorCode(1007).property("error_url", url).
                property("other_info", errorInfo).property("Network_Request_Type", "Download");
        }
        AliAnalytics.logNetworkEvent(builder, "Download", false);
        onError(url, errorInfo);
    }

	protected boolean preData() {
		return true;
	}

	protected boolean postData() {
	    
		return true;
	}

	/**
	 * Returning false aborts before any connection is made; run then only calls downloadNotify.
	 */
	protected abstract boolean isPrepared();

	protected abstract boolean isCancelled();

	/**
	 * Consumes the response body; a false return or an exception aborts without setting success.
	 */
	protected abstract boolean parseData(InputStream in) throws IOException;

	protected abstract void recycle();

	protected abstract void downloadNotify();
	
	/**
	 * Receives a short reason, or an exception message followed by its stack text.
	 */
	protected abstract void onError(String url, String errorMsg);
}
