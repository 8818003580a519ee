/*
 * Root XML response holding one WS_Portal under a portal element; PortalFacade.findPortal fills it
 * with a portal loaded under the DATA_FLOW share option.
 */
package de.ixrolix.renbebex.model.response;

import de.ixrolix.renbebex.model.WS_Portal;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PortalResponse extends BaseResponse {
  @XmlElement(name = "portal")
  public WS_Portal portal;

  public PortalResponse() {
  }

  public PortalResponse(WS_Portal portal) {
    this.portal = portal;
  }

}
