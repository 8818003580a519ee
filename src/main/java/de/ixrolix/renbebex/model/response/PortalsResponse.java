/*
 * Root XML response listing portals for PortalFacade.findPortals, beside the inherited metadata.
 */
package de.ixrolix.renbebex.model.response;

import de.ixrolix.renbebex.model.WS_Portal;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PortalsResponse extends BaseResponse {
  /**
   * Marshals as one portals wrapper with a portal child per entry; a null collection leaves the
   * wrapper out.
   */
  @XmlElementWrapper(name = "portals")
  @XmlElement(name = "portal")
  public Collection<WS_Portal> portals;

  public PortalsResponse() {
  }

  /**
   * Stores the given list itself, not a copy.
   */
  public PortalsResponse(List<WS_Portal> portals) {
    this.portals= portals;
  }

}
