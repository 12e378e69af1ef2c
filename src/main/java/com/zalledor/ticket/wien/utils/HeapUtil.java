/*
 * Estimates the megabytes the heap can still use: the maximum heap minus the used part (total
 * minus free), each rounded down to whole MiB.
 */
package com.zalledor.ticket.wien.utils;

public class HeapUtil {

    public static long getAvailableHeapSize() {
        Runtime info = Runtime.getRuntime();
        long freeSize = info.freeMemory();
        long totalSize = info.totalMemory();

        long used = (totalSize - freeSize) / 1024 / 1024;
        long max = info.maxMemory() / 1024 / 1024;

        return max - used;
    }

}
