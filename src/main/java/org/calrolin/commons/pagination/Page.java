package org.calrolin.commons.pagination;

import java.util.List;

/**
 * One page of results.
 */
public interface Page<T> {

    List<T> getContent();
}
