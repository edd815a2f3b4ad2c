/*
 * Scans the file line by line for one pid and skips lines before its start header. From that
 * header on, every line up to and including the matching end line is collected into a TracesItem.
 * The first "Cmd line:" value becomes the item's app name.
 */
package com.dw.loghub.crash.anr;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an ANR traces file ("----- pid N at ... -----" ... "----- end N -----").
 */
public class TraceFileFilter {
    private static final Pattern START = Pattern.compile("^-----\\s+pid\\s+(\\d+)\\s+at\\s+.*-----\\s*$");
    private static final Pattern END = Pattern.compile("^-----\\s+end\\s+(\\d+)\\s+-----\\s*$");
    private static final String CMD_LINE = "Cmd line:";

    /**
     * Returns the block of the process pid, or null when the file has none or can't be read.
     */
    public static TracesItem readDumpTraceFile(String path, int pid) {
        TracesItem item = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Headers of other pids are ignored, so blocks of other processes that come
                // earlier are passed over.
                if (item == null) {
                    Matcher m = START.matcher(line);
                    if (m.matches() && Integer.parseInt(m.group(1)) == pid) {
                        item = new TracesItem(pid);
                        item.getContentList().add(line);
                    }
                    continue;
                }
                item.getContentList().add(line);
                // Only the first Cmd line is kept; for example, "Cmd line: com.example.app" sets
                // app to "com.example.app".
                if (item.getApp() == null && line.startsWith(CMD_LINE)) {
                    item.setApp(line.substring(CMD_LINE.length()).trim());
                }
                Matcher end = END.matcher(line);
                // An end line for another pid doesn't stop collecting. Without a matching end
                // line, the item holds everything to the end of the file.
                if (end.matches() && Integer.parseInt(end.group(1)) == pid) {
                    break;
                }
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        }
        return item;
    }
}
