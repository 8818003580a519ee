/*
 * Direction of a sort, paired with the sort field of an OffsetRequest.
 */
package org.calrolin.commons.pagination;

public enum SortOrder {
    ASC, DESC
}
