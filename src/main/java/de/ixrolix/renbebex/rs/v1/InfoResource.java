/*
 * Serves GET /v1/info with the version and build date, read from the version bundle that is loaded
 * once when the class is initialized, wrapped in an InfoResponse.
 */
package de.ixrolix.renbebex.rs.v1;

import de.ixrolix.renbebex.model.Info;
import de.ixrolix.renbebex.model.response.InfoResponse;

import java.util.ResourceBundle;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.stereotype.Service;

/**
 * Represents /v1/info REST endpoint
 * 
 * @see Info
 */
@Path("/v1")
@Service
public class InfoResource {

  /** Read version from version.properties */
  private static final ResourceBundle versionBundle = ResourceBundle.getBundle("version");

  @GET
  @Path("info")
  @Produces({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
  public InfoResponse getInfo() {
    // Both keys must be present, because ResourceBundle.getString throws MissingResourceException
    // for a missing key.
    Info info = new Info(versionBundle.getString("version"), versionBundle.getString("build.date"));
    return new InfoResponse(info);
  }
}
