/*
 * Compares two string lists item by item to find where they first diverge.
 */
package com.velvatra.dir.android.util;

import java.util.List;

public class PixelUtils {

    /**
     * -1 when both lists hold the same items, else the first index at which they differ; when one
     * list is a prefix of the other, that is the shorter list's size.
     */
    public static int firstDifferentItemIndex(List<String> old, List<String> now) {
        int common = Math.min(old.size(), now.size());
        for (int i = 0; i < common; i++) {
            if (!old.get(i).equals(now.get(i))) {
                return i;
            }
        }
        // Example: [a, b, c] against [a, b] gives 2, and [a, x] against [a, b] gives 1.
        return old.size() == now.size() ? -1 : common;
    }
}
