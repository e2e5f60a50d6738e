package com.zerog.util.expanders;

import java.util.EventObject;

/**
 * Progress event carrying the cumulative number of bytes an expander has written so far.
 */
public class ExpandEvent extends EventObject {
    private long currentByteCount;

    public ExpandEvent(Object source, long currentByteCount) {
        super(source);
        this.currentByteCount = currentByteCount;
    }

    public long currentByteCount() {
        return currentByteCount;
    }
}
