package org.calrolin.commons.pagination.impl;

import java.util.List;

import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;

/**
 * Holds the given content list itself, not a copy. The request and the total are taken for the
 * callers' sake; nothing reads them back.
 */
public class PageImpl<T> implements Page<T> {

    private final List<T> content;

    public PageImpl(List<T> content, PageRequest request, long total) {
        this.content = content;
    }

    @Override
    public List<T> getContent() {
        return content;
    }
}
