/*
 * Walks segment indices against a count re-read on each pass; processSegment returns true to retry
 * the same index, for example after removing it, and false to advance.
 */
package com.quavero.createpackage.content.crafting;

import java.util.function.IntPredicate;
import java.util.function.IntSupplier;

public final class DynamicSegmentWalker {
    private DynamicSegmentWalker() {}

    public static void walk(IntSupplier segmentCount, IntPredicate processSegment) {
        for (int index = 0; index < segmentCount.getAsInt();) {
            if (!processSegment.test(index)) index++;
        }
    }
}
