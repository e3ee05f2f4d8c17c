package com.samsung.android.watch.watchface.data;

/** A range of longs, e.g. a sleep session from start to end (epoch ms), with flags. */
public class RangedLongValue {
    private final long start;
    private final long end;
    private final int flags;

    public RangedLongValue(long start, long end, int flags) {
        this.start = start;
        this.end = end;
        this.flags = flags;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + ", flags " + flags + "]";
    }
}
