/*
 * Downloads a URL into a local file by writing a sibling .tmp file and renaming it on success, or,
 * when allowed, decodes the stream straight into a Bitmap instead. DownloadThread.run drives the
 * hooks in order: isPrepared, then preData to derive the temp path, parseData to copy or decode,
 * postData to close and rename, and finally recycle and downloadNotify. Progress and the final
 * status, bitmap, URL and path go to the OnDownloadListener, and only an OnDownloadNewListener
 * also receives error callbacks. A cancel from the base class is seen through isCancelled between
 * buffer reads.
 */
package com.dw.baseconfig.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dw.btime.module.qbb_fun.utils.BTBitmapUtils;
import com.dw.core.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DownloadFileThread extends DownloadThread {
	
	public static final String THREAD_NAME = "Download File Thread";
	
    public interface OnDownloadListener {
        public void onDownload(int status, Bitmap bitmap, String url, String path);
        public void onProgress(String url, String path, int downloadSize, int totalSize);
    }
    
    /**
     * Listeners of this subtype also receive onError from the base class failure paths.
     */
    public interface OnDownloadNewListener extends OnDownloadListener {
        public void onError(String url, String localPath);
    }
    
    private String filePath;
    private String tempFilePath;
    private int downloadedSize = 0;
    private RandomAccessFile accessFile;
    private Bitmap bitmap;
    private OnDownloadListener listener;
    private boolean allowBitmapFallback;
    /**
     * Set in parseData when storage is low or the temp file cannot be opened and the fallback is
     * allowed; nothing clears it afterwards.
     */
    private boolean inBitmapMode;
    
    public DownloadFileThread(String url, String filePath, boolean allowBmpFallback, OnDownloadListener listener){
        super(url);
        this.filePath = filePath;
        this.listener = listener;
        allowBitmapFallback = allowBmpFallback;
        inBitmapMode = false;
        this.setName(THREAD_NAME);
    }

	@Override
	protected boolean isPrepared() {
		// All three are required; 102 is the same status run uses for a malformed URL.
		if (mUrl == null || filePath == null || listener == null){
			mStatus = 102;
			return false;
		}
		return true;
	}
	
	private String toTempPath(String path) {
		return path + ".tmp";
	}
	
	@Override
	protected boolean preData() {
		tempFilePath = toTempPath(filePath);
		return true;
	}

	@Override
	protected boolean postData() {
		// Only file mode has an open accessFile, and the handle is closed before the .tmp file is
		// renamed to filePath. In bitmap mode nothing is written and true is returned.
		if (accessFile != null) {
	        try {
	            accessFile.close();
	            accessFile = null;
	        } catch(Exception e) {
	            return false;
	        }
			File destFile = new File(tempFilePath);
			destFile.renameTo(new File(filePath));
		}
		return true;
	}

	@Override
	protected boolean isCancelled() {
		return mStatus == -1;
	}
    
    /**
     * Clears both counters so a later progress report starts from zero bytes.
     */
    public void resetDownLoadedSize() {
        downloadedSize = 0;
        mTotalSize = 0;
    }

	/**
	 * 重写父类接口，解释并处理HTTP返回的数据
	 */
	@Override
	protected boolean parseData(InputStream in) throws IOException {
        if (in == null) {
            return false;
        }
		long availableSize = StorageUtils.getSDAvailableStore();
		// Below 50 MB free, either switch to bitmap mode or require room for the content plus 10
		// MB. Example: with 30 MB free, 25 MB of content gives 35 MB > 30 MB and "SDCard is full"
		// is thrown, while 15 MB of content gives 25 MB and the download proceeds.
		if (availableSize < 50*1024*1024) {
			if (allowBitmapFallback) {
				inBitmapMode = true;
			} else {
				if (!StorageUtils.isSDCardValid()) {
					throw new IOException("SDCard is invalid");
				} else {
					if ((mTotalSize + 10*1024*1024) > availableSize) {
						throw new IOException("SDCard is full");
					}
				}
			}
		}
		if (!inBitmapMode) {
	        try {
	            File file = new File(tempFilePath);
	            String fileDir = file.getParent();
	            if (fileDir != null) {
	                File fileDirFile = new File(fileDir);
	                if (!fileDirFile.exists()) {
	                    fileDirFile.mkdirs();
	                }
	            }
	            file.createNewFile();
				accessFile = new RandomAccessFile(file, "rw");
				// Writing starts at offset zero of the temp file.
				accessFile.seek(0);
	        } catch(IOException e) {
	        	// A failure to create the directory or file falls back to bitmap decoding when
	        	// allowed; otherwise the IOException goes up to run.
	        	if (allowBitmapFallback) {
	        		inBitmapMode = true;
	        	} else {
	        		throw e;
	        	}
	        }
		}
		if (isCancelled()) {
			return false;
		}
		if (!inBitmapMode) {
			byte[] buf = new byte[DOWNLOAD_MAX_BUFFER_SIZE];
			int len = 0;
			// Cancellation is checked before each buffer is written. Progress is reported after
			// each write with the running byte count and the Content-Length, which is -1 when the
			// server sends none.
			while ((len = in.read(buf)) != -1) {
				if (isCancelled()) {
					return false;
				}
				accessFile.write(buf, 0, len);
	            downloadedSize += len;
	            if (listener != null) {
	                listener.onProgress(mUrl, filePath, downloadedSize, mTotalSize);
	            }
			}
		} else {
        	// The whole stream is decoded in memory. If decoding fails, bitmap stays null and no
        	// progress is reported, and running out of memory also sets mStatus to 104.
        	BitmapFactory.Options options = BTBitmapUtils.createNativeAllocOptions(false);
        	try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				mStatus = 104;
			}
			if (bitmap != null && listener != null) {
	             listener.onProgress(mUrl, filePath, mTotalSize, mTotalSize);
			}
		}
		// Reset so a reused instance counts from zero.
		downloadedSize = 0;
		return true;
	}

	/**
	 * 重写父类接口，负责下载数据体资源的回收
	 */
	@Override
	protected void recycle() {
        // Runs in run's finally block. After a successful rename the temp file no longer exists,
        // so only a failed or cancelled download has its partial .tmp file deleted.
        if (accessFile != null) {
            try {
                accessFile.close();
                accessFile = null;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        if (tempFilePath != null) {
            File file = new File(tempFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
	}

	/**
	 * 重写父类接口，负责下载线程执行过程中的通知
	 */
	@Override
	protected void downloadNotify() {
		if (listener != null) {
			// bitmap is non-null only after a successful bitmap-mode decode; in file mode the
			// result is at filePath.
			listener.onDownload(mStatus, bitmap, mUrl, filePath);
		}
	}
	
	@Override
	protected void onError(String url, String errorMsg) {
		if (listener != null && listener instanceof OnDownloadNewListener) {
			((OnDownloadNewListener) listener).onError(url, errorMsg);
		}
	}
}
