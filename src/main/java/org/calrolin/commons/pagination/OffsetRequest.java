package org.calrolin.commons.pagination;

/**
 * Requests count entries starting at the 0-based offset, optionally sorted.
 */
public interface OffsetRequest {

    int getOffset();

    int getCount();

    /**
     * Null when no sorting is requested.
     */
    String getSortField();

    SortOrder getSortOrder();
}
