// Small stand-in for the GeoTools class org.geotools.data.shapefile.ShapefileDataStoreFactory, which no registry here serves.
package org.geotools.data.shapefile;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

/**
 * Creates the store of a new shapefile from its parameters.
 */
public class ShapefileDataStoreFactory {

    /**
     * A parameter's key in the parameter map.
     */
    public static final class Param {

        public final String key;

        Param(String key) {
            this.key = key;
        }
    }

    /** The URL of the .shp file, a file: URL. */
    public static final Param URLP = new Param("url");

    /** Boolean: write the feature id index (.fix) beside the shapefile. */
    public static final Param CREATE_SPATIAL_INDEX = new Param("create spatial index");

    public ShapefileDataStore createNewDataStore(Map<String, Serializable> params) throws IOException {
        try {
            File shpFile = new File(((URL) params.get(URLP.key)).toURI());
            return new ShapefileDataStore(shpFile, Boolean.TRUE.equals(params.get(CREATE_SPATIAL_INDEX.key)));
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IOException("Not a file URL: " + params.get(URLP.key), e);
        }
    }
}
