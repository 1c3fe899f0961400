/*
 * Supplies simple identifiers from the system clocks and from random UUIDs.
 */
package io.gitee.huangjianbo.supos.openapi.core.tools;

import java.util.UUID;

public final class IdUtils {

    public static long getNanoId() {
        // nanoTime has an arbitrary origin, so its values can be compared only within one JVM run.
        return System.nanoTime();
    }

    public static long getMillsId() {
        // Two calls within the same millisecond return the same value.
        return System.currentTimeMillis();
    }

    /**
     * The UUID text is 36 characters with hyphens and 32 once they are removed.
     */
    public static String getUUID(boolean lowerOrElseUpperCase, boolean removeStrokeLine) {
        String id = UUID.randomUUID().toString();
        if (lowerOrElseUpperCase) {
            id = id.toLowerCase();
        }
        else {
            id = id.toUpperCase();
        }
        if (removeStrokeLine) {
            id = id.replace("-", "");
        }
        return id;
    }
}
