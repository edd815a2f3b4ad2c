// Stand-in for the transcoder of the native library "veffwrapper", which can't be had: no block
// is produced and the splitter's callback is never called.
package com.dw.ffwrapper;

public class TFFWrapper {
    public String filePath;
    public int currentLength;
    public TVideoSplitter.TVideoSplitterCallback sblkCallback;

    /**
     * All arguments are ignored, and filePath, currentLength and sblkCallback are never set here.
     */
    public int blkTranscode(String in, int blockSize, double startSec, double lenSec, Integer crf, int fps,
                            int audioBitrate, Integer width, Integer height, String creationTime, String outPath) {
        return -1;
    }

    public int blkHighTranscode(String in, int blockSize, double startSec, double lenSec, Integer crf, int fps,
                                int audioBitrate, Integer width, Integer height, String creationTime, String outPath) {
        return -1;
    }

    public void forceStop() {
    }
}
