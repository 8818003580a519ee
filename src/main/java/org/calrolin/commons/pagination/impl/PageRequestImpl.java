/*
 * Immutable page request whose offset is computed from the 1-based page number on each call.
 */
package org.calrolin.commons.pagination.impl;

import org.calrolin.commons.pagination.PageRequest;

/**
 * Page 1 starts at offset 0; page 3 of size 10 has offset 20 and count 10.
 */
public class PageRequestImpl implements PageRequest {

    private final int page;

    private final int pageSize;

    public PageRequestImpl(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getOffset() {
        // No range check: page 0 of size 10 gives offset (0 - 1) * 10 = -10.
        return (page - 1) * pageSize;
    }

    @Override
    public int getCount() {
        return pageSize;
    }
}
