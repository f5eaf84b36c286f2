/*
 * Keeps recent log text newest first, in one static buffer shared by all callers.
 */
package com.solrinix.edge.light.debug;

class LogBuffer {
    private static final int MAX_LOG_BUFFER_LEN = 2048;
    private static StringBuilder buffer = new StringBuilder(MAX_LOG_BUFFER_LEN);

    public static void clear() {
        buffer.setLength(0);
    }

    public static void append(String msg) {
        buffer.insert(0, msg);
        int len = buffer.length();
        // Trims the oldest tail: a length of 2100 becomes 2047 characters, cutting mid-line if
        // needed.
        if (len > MAX_LOG_BUFFER_LEN) {
            buffer.delete(MAX_LOG_BUFFER_LEN - 1, len);
        }
    }

    public static String getText() {
        return buffer.toString();
    }
}
