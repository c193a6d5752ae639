/*
 * Keeps up to 64 KiB of free segments on a static singly linked stack threaded through next. take
 * pops one or creates a new segment, and recycle pushes an unlinked segment back. Both guard the
 * stack and the byte count with the class lock.
 */
package org.cocos2dx.okio;

/**
 * A bounded pool of free segments, linked through next, so that split and compact reuse arrays.
 */
final class SegmentPool {
    static final long MAX_SIZE = 64 * 1024;

    static Segment next;
    static long byteCount;

    private SegmentPool() {
    }

    static Segment take() {
        synchronized (SegmentPool.class) {
            if (next != null) {
                Segment result = next;
                next = result.next;
                // Detached so that the segment leaves the pool with no link into it.
                result.next = null;
                byteCount -= 8192;
                return result;
            }
        }
        // When the pool is empty a fresh segment is created, outside the lock.
        return new Segment();
    }

    static void recycle(Segment segment) {
        // Only segments unlinked from every list may be pooled.
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException();
        }
        if (segment.shared) {
            return;
        }
        synchronized (SegmentPool.class) {
            // Each segment counts as 8192 bytes, so at most 8 are held; once that is reached,
            // recycled segments are simply dropped.
            if (byteCount + 8192 > MAX_SIZE) {
                return;
            }
            byteCount += 8192;
            segment.next = next;
            // pos and limit are reset so that a taken segment starts empty.
            segment.pos = segment.limit = 0;
            next = segment;
        }
    }
}
