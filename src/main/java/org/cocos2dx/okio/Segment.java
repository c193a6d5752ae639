/*
 * Holds a window of bytes, from pos up to but not including limit, inside an array, and links such
 * windows into a circular doubly linked list through next and prev. push and pop relink
 * neighbours, split cuts a front part into a new segment placed before this one, and compact
 * merges this segment into its predecessor when the bytes fit. Segments made by sharedCopy read
 * the same array, so the shared and owner flags decide whether writeTo may append to a segment or
 * shift its bytes.
 */
package org.cocos2dx.okio;

final class Segment {
    /**
     * Arrays from the default constructor hold 8192 bytes, and compact and writeTo assume that
     * bound.
     */
    final byte[] data;
    /**
     * Only an owner can be a writeTo sink, and compact stops when the predecessor is not one.
     */
    boolean owner;
    /**
     * When set, writeTo may not slide bytes down to index 0, because another segment reads the
     * same array.
     */
    boolean shared;
    Segment next;
    Segment prev;
    int pos;
    int limit;

    Segment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    final Segment sharedCopy() {
        // Flags this side as well, so its bytes are never moved while the copy still reads them.
        this.shared = true;
        return new Segment(this.data, this.pos, this.limit, true, false);
    }

    final Segment unsharedCopy() {
        return new Segment(this.data.clone(), this.pos, this.limit, false, true);
    }

    public final Segment pop() {
        // A segment whose next is itself is alone in the ring, so null is returned.
        Segment result = this.next != this ? this.next : null;

        this.prev.next = this.next;
        this.next.prev = this.prev;
        this.next = null;
        this.prev = null;

        return result;
    }

    public final Segment push(Segment segment) {
        segment.prev = this;
        segment.next = this.next;
        this.next.prev = segment;
        this.next = segment;
        return segment;
    }

    public final Segment split(int byteCount) {
        if (byteCount <= 0 || byteCount > this.limit - this.pos) {
            throw new IllegalArgumentException();
        }

        Segment prefix;

        // Large prefixes share the backing array; small ones are copied into a pooled segment.
        if (byteCount >= 1024) {
            prefix = this.sharedCopy();
        } else {
            prefix = SegmentPool.take();
            System.arraycopy(this.data, this.pos, prefix.data, 0, byteCount);
        }

        prefix.limit = prefix.pos + byteCount;
        this.pos += byteCount;
        this.prev.push(prefix);
        return prefix;
    }

    public final void compact() {
        if (this.prev == this) {
            throw new IllegalStateException();
        }
        if (!this.prev.owner) {
            return;
        }
        int byteCount = this.limit - this.pos;
        // Example: a predecessor with pos 100 and limit 8000 that is unshared has 8192 - 8000 +
        // 100 = 292 free bytes, but only 192 if it is shared.
        int availableByteCount = 8192 - this.prev.limit + (this.prev.shared ? 0 : this.prev.pos);
        if (byteCount > availableByteCount) {
            return;
        }

        this.writeTo(this.prev, byteCount);
        this.pop();
        SegmentPool.recycle(this);
    }

    public final void writeTo(Segment sink, int byteCount) {
        if (!sink.owner) {
            throw new IllegalArgumentException();
        }

        // With too little room at the tail, the sink's bytes slide to index 0 first, which is
        // allowed only when it is unshared and the total still fits in 8192.
        if (sink.limit + byteCount > 8192) {
            if (sink.shared) {
                throw new IllegalArgumentException();
            }
            if (sink.limit + byteCount - sink.pos > 8192) {
                throw new IllegalArgumentException();
            }
            System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
            sink.limit -= sink.pos;
            sink.pos = 0;
        }

        System.arraycopy(this.data, this.pos, sink.data, sink.limit, byteCount);
        sink.limit += byteCount;
        this.pos += byteCount;
    }
}
