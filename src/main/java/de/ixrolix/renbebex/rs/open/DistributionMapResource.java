/*
 * Serves distribution map data read-only over JAX-RS under public/distributionmap, taking each
 * list from the injected DistributionMapModel and wrapping it in a response object. The explicit
 * bean name keeps this class apart from the restricted class of the same simple name, which would
 * otherwise get the same default Spring bean name.
 */
package de.ixrolix.renbebex.rs.open;

import de.ixrolix.botanik.renbebex.model.DistributionMapModel;
import de.ixrolix.botanik.renbebex.types.distmap.DistributionMapURL;
import de.ixrolix.renbebex.model.DistributionMapSetList;
import de.ixrolix.renbebex.model.DistributionMapURLList;

import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("distributionmapPublic")
@Path("public/distributionmap")
public class DistributionMapResource {

  @Autowired
  private DistributionMapModel distributionMapModel;

  @GET
  @Path("/mapsets")
  public DistributionMapSetList getMapSets() {

    DistributionMapSetList distributionMapSetList = new DistributionMapSetList();
    // The model's list goes into the wrapper's public field as it is, so the response holds
    // exactly what the model returns.
    distributionMapSetList.mapSet = distributionMapModel.getMapSets();
    return distributionMapSetList;
  }

  /**
   * maxResults falls back to 10 when the query parameter is absent; the mapset and taxon path
   * segments go to the model unchanged.
   */
  @GET
  @Path("/mapurls/{mapset}/{taxon}")
  public DistributionMapURLList getMapURL(
      @PathParam("mapset") String mapset,
      @PathParam("taxon") String taxon,
      @QueryParam("maxResults") @DefaultValue("10") int maxResults) {

    List<DistributionMapURL> distributionMapURLs = distributionMapModel.findDistributionMapURLs(mapset, taxon, maxResults);
    DistributionMapURLList distributionMapURLList = new DistributionMapURLList();
    distributionMapURLList.distributionMapURLs = distributionMapURLs;
    return distributionMapURLList;
  }
}
