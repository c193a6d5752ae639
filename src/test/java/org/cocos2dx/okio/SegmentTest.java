/*
 * Checks the okio Segment and SegmentPool pair: splitting by sharing or by copying, compacting
 * into the previous segment, shifting a sink to make room, the argument checks, and the pool's
 * limits. SegmentPool is static and shared across tests, so tests that depend on what take returns
 * drain it first.
 */
package org.cocos2dx.okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SegmentTest {

    /**
     * Builds a one-segment ring whose next and prev point back to itself, with pos 0, limit equal
     * to bytes, and byte i holding (byte) i, so a copied or shifted range can be traced to its
     * source offset.
     */
    private static Segment ring(int bytes) {
        Segment segment = new Segment();
        for (int i = 0; i < bytes; i++) {
            segment.data[i] = (byte) i;
        }
        segment.limit = bytes;
        segment.next = segment.prev = segment;
        return segment;
    }

    @Test
    public void splitSharesLargePrefixesAndCopiesSmallOnesFromThePool() {
        Segment segment = ring(3000);
        // A 2000-byte prefix is split off by sharing: both segments use one array and are marked
        // shared, the new segment is linked just before the old one, and the old pos moves from 0
        // to 2000.
        Segment large = segment.split(2000);
        assertSame(segment.data, large.data);
        assertTrue(large.shared && segment.shared);
        assertSame(segment, large.next);
        assertEquals(2000, segment.pos);

        Segment pooled = new Segment();
        SegmentPool.recycle(pooled);
        // A 10-byte prefix is copied into the most recently recycled segment instead. Bytes 2000
        // to 2009 land from index 0, so data[0] holds (byte) 2000, which is 208 unsigned, and the
        // source pos moves on to 2010.
        Segment small = segment.split(10);
        assertSame(pooled, small);
        assertEquals(10, small.limit - small.pos);
        assertEquals((byte) 2000, small.data[0]);
        assertEquals(2010, segment.pos);
    }

    @Test
    public void compactMovesBytesIntoPreviousAndRecyclesThisOne() {
        Segment head = ring(100);
        Segment tail = head.push(new Segment());
        tail.limit = 50;
        Arrays.fill(tail.data, 0, 50, (byte) 7);
        // The pool is drained so that compact's recycle has room; a full pool would drop tail, and
        // take would not return it.
        while (SegmentPool.next != null) {
            SegmentPool.take();
        }
        // Tail's 50 bytes fit after head's 100 and are appended (limit 150). Tail leaves the ring,
        // so head links to itself, and tail is pooled with its limit reset to 0.
        tail.compact();
        assertEquals(150, head.limit);
        assertSame(head, head.next);
        assertSame(tail, SegmentPool.take());
        assertEquals(0, tail.limit);
    }

    @Test
    public void writeToShiftsTheSinksBytesToTheFront() {
        // The sink holds 192 readable bytes (8192 - 8000), so 100 more fit only once those move to
        // offset 0. The new bytes then fill 192 to 291 and the limit becomes 292.
        Segment sink = ring(8192);
        sink.pos = 8000;
        Segment source = ring(100);
        source.writeTo(sink, 100);
        assertEquals(0, sink.pos);
        assertEquals(292, sink.limit);
        assertArrayEquals(Arrays.copyOfRange(source.data, 0, 100),
                Arrays.copyOfRange(sink.data, 192, 292));
        assertEquals(100, source.pos);
    }

    @Test
    public void errorPaths() {
        Segment segment = ring(10);
        assertThrows(IllegalArgumentException.class, () -> segment.split(0));
        assertThrows(IllegalArgumentException.class, () -> segment.split(11));
        assertThrows(IllegalStateException.class, segment::compact);

        Segment notOwner = new Segment(new byte[8192], 0, 0, false, false);
        assertThrows(IllegalArgumentException.class, () -> segment.writeTo(notOwner, 1));

        // Shifting would leave room for 192 + 5 bytes, but the write is refused because the sink
        // is shared.
        Segment sharedFull = ring(8192);
        sharedFull.pos = 8000;
        sharedFull.shared = true;
        assertThrows(IllegalArgumentException.class, () -> segment.writeTo(sharedFull, 5));

        assertThrows(IllegalArgumentException.class, () -> SegmentPool.recycle(segment));
    }

    @Test
    public void poolDropsSharedAndOverflowingSegments() {
        while (SegmentPool.next != null) {
            SegmentPool.take();
        }
        Segment shared = new Segment();
        shared.shared = true;
        SegmentPool.recycle(shared);
        assertNotSame(shared, SegmentPool.take());
        // Nine fresh segments are offered, yet byteCount ends at MAX_SIZE, so recycle stops adding
        // once the pool reaches that size.
        for (int i = 0; i < 9; i++) {
            SegmentPool.recycle(new Segment());
        }
        assertEquals(SegmentPool.MAX_SIZE, SegmentPool.byteCount);
    }
}
