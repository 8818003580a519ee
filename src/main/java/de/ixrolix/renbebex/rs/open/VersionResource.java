/*
 * Returns the application version as plain text from the "version" resource bundle. The bundle is
 * loaded once, when the class initializes, so a missing bundle makes class loading fail.
 */
package de.ixrolix.renbebex.rs.open;

import java.util.ResourceBundle;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.stereotype.Service;

@Path("public/version")
@Service
public class VersionResource {
  private static final ResourceBundle versionBundle = ResourceBundle.getBundle("version");

  @GET
  @Path("/")
  @Produces("text/plain")
  @Deprecated
  public String getVersion() {

    String version = versionBundle.getString("version");
    if (version == null)
      return "unknown";
    else
      return version;
  }

}
