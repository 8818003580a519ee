package org.calrolin.commons.pagination;

/**
 * Requests the 1-based page of pageSize entries. getOffset() and getCount() give the same window
 * as 0-based offset and entry count.
 */
public interface PageRequest {

    int getPage();

    int getPageSize();

    int getOffset();

    int getCount();
}
