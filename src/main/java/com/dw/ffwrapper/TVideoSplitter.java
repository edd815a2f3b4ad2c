/*
 * Turns one input video into block files in an output directory by handing a normalized copy of
 * the caller's settings to a native wrapper on a background thread. build() checks the input,
 * clamps bitrate and quality, and scales the frame to fit the output limits. start() runs the
 * transcode once on a worker thread, and stop() asks the wrapper to stop if that run has not
 * finished. Progress, block and decoder events pass through the callback, which is given both to
 * this object and to the wrapper.
 */
package com.dw.ffwrapper;

import android.os.Build;
import android.util.Log;

public final class TVideoSplitter {
    /**
     * This is used as the full output file name inside mOutDir, joined as mOutDir + "/" + this
     * value.
     */
    public static final String OUT_PUT_PREFIX = "ffmpeg-spliter.mp4";
    public static final int INIT = 1;
    public static final int START = 2;
    public static final int PROCESS = 3;
    public static final int STOP = 4;
    public static final int UNINIT = 5;
    public static final int CANCELD = 6;
    public static final int RES_OK = 0;
    public static final int RES_EXCEPTION = -2;
    /**
     * These are bit flags: codec is 1, colour space is 2, and unknown is 3, since (1 << 1) | 1
     * sets both bits.
     */
    public static final int CHG_REASON_CODEC_NOT_SUPPORT = 1;
    public static final int CHG_REASON_CS_NOT_SUPPORT = 1 << 1;
    public static final int CHG_REASON_UNKNOWN = 1 << 1 | 1;
    /**
     * The worker thread sets this wrapper's length and output path before each transcode, and
     * setCallback stores the same listener in it.
     */
    public TFFWrapper tffWrapper = new TFFWrapper();

    /**
     * 视频切割回调接口
     */
    public static interface TVideoSplitterCallback {
        /**
         * @param finished 完成的百分比，0-100
         * @param curtSize 当前写到文件的大小
         * @param sarRet   0: normal
         *                 1: non standard aspect ratio file
         */
        void onProgress(int finished, int curtSize, int sarRet, int ext2);

        /**
         * one block was ready.
         *
         * @param sn start from 2
         */
        void onOneBlockReady(String blkFilePath, int sn, boolean isLastFile);

        /**
         * @param keepCodec       true means keep the old decoder or create new decoder.
         * @param incompatibleRes 0 - ok, 1 - codec changed, 2 - colorspace changed, else changed
         */
        void onDecoderChanged(boolean keepCodec, boolean isCsSupported, int incompatibleRes);
    }

    /**
     * input params
     */
    public static final class TVideoSplitterParam {
        /**
         * 输入文件名
         */
        public String mInputFile;
        /**
         * 输出文件名
         */
        public String mOutDir;
        /**
         * 日志文件路径名
         */
        public String mLogFile;
        /**
         * 视频文件创建时间
         */
        public String mCreationTime;
        /**
         * 为空时取26，低于23时取23
         */
        public Integer crf;

        public Integer mRotate;
        /**
         * build unboxes the width and height, so both must be set, and it derives the output frame
         * size from them.
         */
        public Integer mWidth;
        public Integer mHeight;
        /**
         * 切割起始点
         */
        public int mStart;
        /**
         * 切割长度
         */
        public int mLen;
        /**
         * 输出最大宽度
         */
        public int mMaxOutWidth;
        /**
         * 输出最大高度
         */
        public int mMaxOutHeight;
        /**
         * 输出视频比特率
         */
        public int mVideoBitrate;
        /**
         * 输出视频帧率分子
         */
        public int mVideoFpsNum;
        /**
         * 输出视频帧率分母
         */
        public int mVideoFpsDen;
        /**
         * 输出视频切片大小
         */
        public int mBlockSize;
        /**
         * 输出视频切片文件扩展名，带“.”
         */
        public String mBlockExt;
        /**
         * 是否使用软件编码（保证兼容性）
         */
        public boolean mSWCodec;
        /**
         * 输出视频编码
         */
        int mVideoCodec;
        /**
         * 输出音频编码
         */
        int mAudioCodec;
        /**
         * 输出音频声道数
         */
        public int mAudioChannel;
        /**
         * 输出音频采样率
         */
        public int mAudioSampleRate;
        /**
         * 输出音频采样格式
         */
        int mAudioBitDepth;
        /**
         * 输出音频比特率
         */
        public int mAudioBitrate;

        /**
         * 高清转码管理
         */
        public boolean isHighDefinition;
    }

    /**
     * This is the normalized copy made by build, which the worker thread reads. The caller's own
     * param object is never kept.
     */
    private TVideoSplitterParam mParam;
    /**
     * This is set once by start and never cleared, so a splitter can run at most one transcode.
     */
    private TVideoSplitterThread mThread;
    private TVideoSplitterCallback mCallback;
    private long mNativeHandle;

    /**
     * Instances come only from build, so mParam is always filled in.
     */
    private TVideoSplitter() {
    }

    /**
     * build probes the input first and throws with the reported reason if the file is unsupported.
     * It then copies the caller's fields into a new param, so later edits to the caller's object
     * do not affect the run.
     */
    public static TVideoSplitter build(TVideoSplitterParam param) throws Exception {
        TMediaInfo mi = TMediaInfo.getMediaInfo(param.mInputFile);
        if (!mi.isSupport()) {
            throw new Exception("unsupported input file: " + param.mInputFile
                    + ", reason: " + mi.getUnSupportReason());
        }
        TVideoSplitter vs = new TVideoSplitter();
        TVideoSplitterParam p = new TVideoSplitterParam();
        p.mInputFile = param.mInputFile;
        p.mOutDir = param.mOutDir;
        p.mLogFile = param.mLogFile;
        p.mCreationTime = param.mCreationTime;
        p.mStart = param.mStart;
        p.mLen = param.mLen;
        p.mMaxOutWidth = param.mMaxOutWidth;
        p.mMaxOutHeight = param.mMaxOutHeight;
        p.mVideoBitrate = param.mVideoBitrate;
        p.mVideoFpsDen = param.mVideoFpsDen;
        p.mVideoFpsNum = param.mVideoFpsNum;
        p.mBlockSize = param.mBlockSize;
        p.mBlockExt = param.mBlockExt;
        // Below Jelly Bean, software coding is forced whatever the caller asked for.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            p.mSWCodec = true;
        }else{
            p.mSWCodec = param.mSWCodec;
        }
        // The codec and bit-depth fields are package-private, so callers in other packages cannot
        // set them and build always fills them with these fixed values.
        p.mVideoCodec = 28;

        p.mAudioCodec = 86018;
        p.mAudioChannel = param.mAudioChannel;
        p.mAudioSampleRate = param.mAudioSampleRate;
        p.mAudioBitDepth = 16;
        // Out-of-range bitrates fall back to the cap: 0 or 256000 both become 128000, while 96000
        // is kept.
        if (param.mAudioBitrate > 128*1000||param.mAudioBitrate<=0) {
            p.mAudioBitrate = 128*1000;
        } else {
            p.mAudioBitrate = param.mAudioBitrate;
        }
        // The longer side is compared with the longer limit and the shorter side with the shorter
        // limit, so a 1080x1920 source checked against 1280x720 still counts as too large.
        Integer maxSide = Math.max(param.mWidth, param.mHeight);
        Integer minSide = Math.min(param.mWidth, param.mHeight);
        Integer maxOut = Math.max(param.mMaxOutWidth, param.mMaxOutHeight);
        Integer minOut = Math.min(param.mMaxOutWidth, param.mMaxOutHeight);
        p.mWidth = param.mWidth;
        p.mHeight = param.mHeight;

        // The size is changed only when a side is over its limit; otherwise the source size is
        // kept as is.
        if (maxSide > maxOut || minSide > minOut) {
            float ratio = (float) param.mWidth / (float) param.mHeight;
            // Sources wider than the limit box are bound by width: 2560x720 against 1280x720 has
            // ratio about 3.56, which is greater than 1.78, so the result is 1280x360.
            if (ratio > (float) maxOut / (float) minOut) {
                if (param.mWidth > maxOut) {
                    p.mWidth = maxOut;
                    p.mHeight = Math.round((float) p.mWidth / ratio);
                }
            } else /*ratio <= maxOut/minOut*/ {
                // Landscape sources are bound by height: 1920x1080 against 1280x720 has an equal
                // ratio, so the height becomes 720 and the width becomes round(720 * 1.778) =
                // 1280.
                if (ratio >= 1f && param.mHeight > minOut) {
                    p.mHeight = minOut;
                    p.mWidth = Math.round((float) p.mHeight * ratio);
                } else if (ratio < 1f) {
                    p.mWidth = Math.min(param.mWidth, minOut);
                    p.mHeight = Math.round((float) p.mWidth / ratio);
                    if (p.mHeight > maxOut) {
                        p.mHeight = maxOut;
                        p.mWidth = Math.round((float) p.mHeight * ratio);
                    }
                }
            }
        }
        // Shifting right and then left clears the low bit, so odd sizes round down: 721 becomes
        // 720 and 719 becomes 718.
        p.mWidth = (p.mWidth >> 1) << 1;//Use trunc() + even to make it the nearest even
        p.mHeight = (p.mHeight >> 1) << 1;//Use trunc() + even to make it the nearest even

        // If crf is null it becomes 26, 20 is raised to 23, and 30 stays 30.
        p.crf = param.crf == null ? Integer.valueOf(26) : (param.crf) < 23 ? Integer.valueOf(23) : param.crf;
        p.isHighDefinition = param.isHighDefinition;
        vs.mParam = p;
        return vs;
    }

    /**
     * The same listener goes to the wrapper, so events from the wrapper and from the relay methods
     * below reach one object.
     */
    public void setCallback(TVideoSplitterCallback callback) {
        mCallback = callback;
        tffWrapper.sblkCallback = callback;
    }


    /**
     * Repeated calls are ignored once a thread exists, even after it has finished.
     */
    public void start() {
        if (mThread != null) {
            return;
        }
        mThread = new TVideoSplitterThread(this);
        mThread.start();
    }

    /**
     * This does nothing before start. After a normal finish, the thread skips forceStop.
     */
    public void stop() {
        if (mThread != null) {
            mThread.stopFFMPEG();
        }
    }

    /**
     * These relays drop the event when no callback is set.
     */
    void callback1(int pp, int curtSize, int sarRet, int ext2) {
        if (mCallback != null) {
            mCallback.onProgress(pp, curtSize, sarRet, ext2);
        }
    }

    void callback2(String blkFilePath, int sn, boolean isLastFile) {
        if (mCallback != null) {
            mCallback.onOneBlockReady(blkFilePath, sn, isLastFile);
        }
    }

    void callback3(boolean keepCodec, boolean isCsSupported, int incompatibleRes) {
        if (mCallback != null) {
            mCallback.onDecoderChanged(keepCodec, isCsSupported, incompatibleRes);
        }
    }

    static native int nativeGetMediaInfo(String inFile, TMediaInfo info);

    static native int nativeGetKeyFramePos(String inFile, int markNumber, boolean reverseRead);

    /**
     * The worker runs one blocking transcode with the parent's normalized params.
     */
    static final class TVideoSplitterThread extends Thread {
        private TVideoSplitter mSplitter;
        /**
         * mEnded is volatile because the worker writes it and the thread calling stop reads it.
         */
        public volatile boolean mEnded = false;
        public volatile boolean mStoped = false;

        public TVideoSplitterThread(TVideoSplitter splitter) {
            mSplitter = splitter;
        }

        @Override
        public void run() {
            TVideoSplitterParam p;
            try {
                long ttt = System.currentTimeMillis();
                mEnded = false;
                p = mSplitter.mParam;
                // The wrapper's length and output path are set before the transcode call so the
                // wrapper can use them while it runs.
                mSplitter.tffWrapper.currentLength = p.mLen;
                mSplitter.tffWrapper.filePath = p.mOutDir + "/" + OUT_PUT_PREFIX;
                // Both branches pass the same arguments, and the only difference is which wrapper
                // method is used.
                if (p.isHighDefinition) {
                    // The start and length are divided by 1000.0 before they are passed, so 5000
                    // becomes 5.0.
                    mSplitter.tffWrapper.blkHighTranscode(p.mInputFile, p.mBlockSize, p.mStart / 1000.0, p.mLen / 1000.0, p.crf, 25, p.mAudioBitrate, p.mWidth, p.mHeight, p.mCreationTime, p.mOutDir + "/" + OUT_PUT_PREFIX);
                } else {
                    mSplitter.tffWrapper.blkTranscode(p.mInputFile, p.mBlockSize, p.mStart / 1000.0, p.mLen / 1000.0, p.crf, 25, p.mAudioBitrate, p.mWidth, p.mHeight, p.mCreationTime, p.mOutDir + "/" + OUT_PUT_PREFIX);
                }
                // mEnded is set only on a normal return. If the transcode throws, it stays false
                // and a later stop still calls forceStop.
                mEnded = true;
                Log.e("TVideoSplitter", "all cost  " + (System.currentTimeMillis() - ttt));
            } catch (Exception e) {
                Log.e("xx", e.getMessage());
            }

        }

        public void stopFFMPEG() {
            if (!mEnded) {
                mSplitter.tffWrapper.forceStop();
            }
        }
    }
}
