/*
 * Immutable offset request that keeps offset and count exactly as given, with no range check, and
 * never asks for sorting.
 */
package org.calrolin.commons.pagination.impl;

import org.calrolin.commons.pagination.OffsetRequest;
import org.calrolin.commons.pagination.SortOrder;

/**
 * An unsorted offset request: sort field and sort order are null.
 */
public class OffsetRequestImpl implements OffsetRequest {

    private final int offset;

    private final int count;

    /**
     * Negative or zero values are accepted and passed on unchanged to whoever reads the request.
     */
    public OffsetRequestImpl(int offset, int count) {
        this.offset = offset;
        this.count = count;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String getSortField() {
        return null;
    }

    @Override
    public SortOrder getSortOrder() {
        // Null as well, so a caller must check the order before using it.
        return null;
    }
}
