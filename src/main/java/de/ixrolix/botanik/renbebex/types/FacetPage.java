package de.ixrolix.botanik.renbebex.types;

import java.util.List;
import java.util.Map;

import org.calrolin.commons.pagination.PageRequest;

/**
 * Page of search hits together with the facet counts of the whole search.
 *
 * @param <T> type of the hits
 * @param <F> type of the facet keys
 */
public class FacetPage<T, F>
{
    private final List<T> content;
    private final PageRequest pageRequest;
    private final long total;
    private final Map<F, List<FacetEntry>> facets;


    public FacetPage(final List<T> content, final PageRequest pageRequest, final long total,
        final Map<F, List<FacetEntry>> facets)
    {
        this.content = content;
        this.pageRequest = pageRequest;
        this.total = total;
        this.facets = facets;
    }


    public List<T> getContent()
    {
        return content;
    }


    public PageRequest getPageRequest()
    {
        return pageRequest;
    }


    public long getTotal()
    {
        return total;
    }


    public Map<F, List<FacetEntry>> getFacets()
    {
        return facets;
    }


    /**
     * One value of a facet and the number of hits having it.
     */
    public static class FacetEntry
    {
        private final String value;
        private final long count;


        public FacetEntry(final String value, final long count)
        {
            this.value = value;
            this.count = count;
        }


        public String getValue()
        {
            return value;
        }


        public long getCount()
        {
            return count;
        }
    }
}
