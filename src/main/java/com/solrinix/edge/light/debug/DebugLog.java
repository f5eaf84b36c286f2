/*
 * Prefixes each message with the time of day as HH:mm:ss.SSS and hands it to LogBuffer while
 * enabled is true. Reading and clearing pass straight through.
 */
package com.solrinix.edge.light.debug;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {
    public static boolean enabled = true;
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    public static String getLog() {
        return LogBuffer.getText();
    }

    public synchronized static void log(String msg) {
        if (enabled) {
            LogBuffer.append(timestamp() + ":" + msg + "\n");
        }
    }

    public static void clearLog() {
        LogBuffer.clear();
    }

    private static String timestamp() {
        return timeFormat.format(new Date());
    }
}
