// Stand-in for a helper of an outside player library that can't be had here: time formatting.
package org.stagex.danmaku.helper;

import java.util.Locale;

public class SystemUtility {

    /** Milliseconds as "mm:ss", e.g. 65000 gives "01:05". */
    public static String getTimeMinSecFormt(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
