// Stand-in for the media probe of the native library "veffwrapper" (TMediaInfo filled by
// TVideoSplitter.nativeGetMediaInfo), which can't be had: every file is answered as "no media
// info" (null), which callers take as "no thumbnail".
package com.dw.ffwrapper;

public class TMediaInfo {
    public boolean mHasVideo;
    public boolean mHasAudio;
    public int mVideoCodec;
    public int mAudioCodec;
    public int mVideoRotation;
    public int mVideoWidth;
    public int mVideoHeight;

    /**
     * The path is ignored; no file is opened or checked.
     */
    public static TMediaInfo getMediaInfo(String path) {
        return null;
    }

    public boolean isSupport() {
        return false;
    }

    public String getUnSupportReason() {
        return "the native library veffwrapper is not available";
    }
}
