/*
 * Pulls this process's block out of an ANR traces file and writes it as a new UTF-8 text report: a
 * PID and APP header followed by the content lines between start and end markers. Every failure is
 * printed and dropped; run neither returns a result nor throws a checked exception.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dw.loghub.crash.anr.TraceFileFilter;
import com.dw.loghub.crash.anr.TracesItem;
import com.dw.loghub.impl.QBBMainLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AnrTraceTask implements Runnable {

    /**
     * The path of the traces file to read, handed straight to TraceFileFilter.
     */
    private String tracePath;

    public AnrTraceTask(String tracePath) {
        this.tracePath = tracePath;
    }

    @Override
    public void run() {
        // Only the trace block for this process is kept. Without one, no file is created.
        TracesItem tracesItem = TraceFileFilter.readDumpTraceFile(tracePath, android.os.Process.myPid());
        if (tracesItem == null) {
            return;
        }

        // May be null, which selects the external-storage branch.
        Context context = QBBMainLog.getInstance().getContext();
        // Ends up holding the report file, not a folder.
        File dir = null;
        try {
            // Each report gets a new file named by wall-clock millis. With a Context it goes to
            // internal storage; without one it falls back to an ANR folder on external storage.
            if (context != null) {
                dir = context.getFilesDir();
                // The file sits directly in filesDir, named anr_ followed by the current millis
                // and .txt.
                dir = new File(dir, "anr_" + System.currentTimeMillis() + ".txt");
            } else {
                dir = new File(Environment.getExternalStorageDirectory(), "ANR");
                if (!dir.exists()) {
                    // If the folder cannot be made, opening the file below throws
                    // FileNotFoundException, which is printed.
                    dir.mkdirs();
                }
                dir = new File(dir, "anr_" + System.currentTimeMillis() + ".txt");
            }
        } catch (Exception e) {
            // If the location cannot be resolved, the trace is dropped.
            dir = null;
            e.printStackTrace();
        }
        if (dir != null) {
            FileOutputStream fos = null;
            try {
                Log.d("ParseTask", "run: " + dir.getAbsolutePath());
                fos = new FileOutputStream(dir);

                StringBuilder stringBuilder = new StringBuilder();
                // The header values come straight from the TracesItem; a null app prints as null.
                stringBuilder.append("PID = ").append(tracesItem.getPid()).append("\n");
                stringBuilder.append("APP = ").append(tracesItem.getApp()).append("\n");
                stringBuilder.append("Content start ***************\n");
                List<String> list = tracesItem.getContentList();
                // An empty content list still writes the header and the start and end markers.
                if (list != null && !list.isEmpty()) {
                    for (String line : list) {
                        stringBuilder.append(line).append("\n");
                    }
                }
                stringBuilder.append("Content *************** end\n");

                // The report is written as UTF-8, whatever the device charset is.
                fos.write(stringBuilder.toString().getBytes("UTF-8"));
                fos.flush();
                fos.close();

            } catch (FileNotFoundException e) {
                // Caught before IOException because it is a subclass. It comes from the open, when
                // fos is still null, so there is nothing to close.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // On a write or flush failure, the stream is closed here, since the close in the
                // try was skipped.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e1) {
                    }
                }
            }
        }
    }
}
