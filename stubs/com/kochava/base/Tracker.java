// Stand-in for the Kochava Tracker: configure(Configuration) tracks nothing.
package com.kochava.base;

import android.content.Context;

public class Tracker {

    /**
     * Does nothing here; Kochava's configure starts the tracker.
     */
    public static void configure(Configuration configuration) {
    }

    public static class Configuration {

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            return this;
        }
    }
}
