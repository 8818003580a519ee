/*
 * Fetches the full publication list from the configured HTTP endpoint, turns the XML reply into a
 * SevenPack bean through XMLTransformer and returns its publications. loadByCiteId calls
 * findPublications and scans that list for one cite id. The no-argument constructor builds the
 * shared HttpClient once, over a pooled connection manager that registers only plain http on port
 * 80. Both lookups are marked for caching under separate cache names.
 */
package org.torvovan.sevenpack;

import com.googlecode.ehcache.annotations.Cacheable;

import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.jalvoNix.exception.IndiciaException;
import org.torvovan.sevenpack.types.Publication;
import org.torvovan.sevenpack.types.SevenPack;

/**
 * connects to sevenpack webservice and reads the list of all publications
 * 
 */
public class SevenPackConnectorImpl implements SevenPackConnector {

    private static final Logger logger = Logger.getLogger(SevenPackConnectorImpl.class);

    private String url;

    /**
     * One transformer is created per connector, and its methods are synchronized, so concurrent
     * fetches take turns while parsing.
     */
    private final XMLTransformer xmlTransformer = new XMLTransformer();

    private final HttpClient httpClient;

    /**
     * this() must run first to build the HTTP client. Without a url, findPublications fails on the
     * URI and throws.
     */
    public SevenPackConnectorImpl(String url) {
        this();
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SevenPackConnectorImpl() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(
                new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));

        // The pooled manager lets the single client serve several threads at once, and setMaxTotal
        // caps open connections across all hosts.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(schemeRegistry);
        // Increase max total connection to 80
        cm.setMaxTotal(80);

        httpClient = new DefaultHttpClient(cm);
    }
    
    @Cacheable(cacheName="sevenpackFind")
    @Override
    public List<Publication> findPublications() {
        try {
            URI uri = new URI(url);
            HttpGet get = new HttpGet(uri);

            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            HttpResponse response = httpClient.execute(get);
            stopWatch.stop();
            // Integer division truncates, so a reply that took 1999 ms is logged as 1 second.
            logger.info(new StringBuilder("needed ").append(
                    stopWatch.getTime() / 1000).append(
                    " seconds for answer from ").append(url).toString());

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // Reading the whole body into a string consumes the entity, which frees the pooled
                // connection before parsing starts.
                String responseString = EntityUtils.toString(entity);
                logger.debug(responseString);
                // The string is turned back into ISO-8859-1 bytes and parsed with that same
                // encoding.
                SevenPack sevenPack =
                        (SevenPack) xmlTransformer.xml2Bean(responseString,
                                "ISO-8859-1");
                return sevenPack.getPublications();
            } else {
                logger.warn("response was empty");
                // A reply without a body yields an empty list instead of an exception, so that
                // result can still be cached.
                return Collections.emptyList();
            }
        } catch (Exception e) {
            logger.error(
                    new StringBuilder("Error accesing SevenPack on url ").append(
                            url).toString(), e);
            // Thrown, not answered with an empty list, so the failure is not kept in the cache.
            throw new IndiciaException("Error accesing SevenPack on url " + url, e);
        }

    }


    @Override
    @Cacheable(cacheName="sevenpackLoad", cacheNull=false)
    public Publication loadByCiteId(String citeId) {
        // A null or blank cite id returns null without any fetch, and with cacheNull=false that
        // null is not cached.
        if (StringUtils.isNotBlank(citeId)) {
            List<Publication> publications = findPublications(); 
            for (Publication publication : publications) {
                // StringUtils.equals handles a null cite id on the publication, and if several
                // entries share a cite id the first one wins.
                if (StringUtils.equals(citeId, publication.getCiteId())) {
                    return publication;
                }
                
            }
        }
        return null;
    }

}
