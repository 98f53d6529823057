/*
 * Logging facade whose i and d methods drop the tag and message.
 */
package com.selvodor.watchgallerypro.common;

public class Logg {
    // logging is disabled
    public static void i(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }
}
