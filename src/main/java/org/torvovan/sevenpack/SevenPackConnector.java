package org.torvovan.sevenpack;

import com.googlecode.ehcache.annotations.Cacheable;

import java.util.List;

import org.torvovan.sevenpack.types.Publication;

public interface SevenPackConnector {

    /**
     * The method takes no arguments, so all calls share one entry in the sevenpackFind cache.
     */
    @Cacheable(cacheName="sevenpackFind")
    public List<Publication> findPublications();
    
    //cacheNull=false -> result is not saved to cache, if null
    @Cacheable(cacheName="sevenpackLoad", cacheNull=false)
    public Publication loadByCiteId(String citeId);
    
}
