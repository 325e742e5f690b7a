package com.melvotra.android.network;

import java.util.List;

public interface Timestamped {

    long getTimestamp();

    public static class ExpiryUtils {

        /**
         * The list must be sorted by timestamp, oldest first. The last entry older than the limit
         * is kept, as is any single remaining entry, so the list is never emptied.
         */
        static void pruneBefore(List<? extends Timestamped> sorted, long ms) {
            long limit = System.currentTimeMillis() - ms;

            // Drop leading entries while the next one is already older than the limit.
            while (sorted.size() > 1 && sorted.get(1).getTimestamp() < limit) {
                sorted.remove(0);
            }
        }
    }
}
