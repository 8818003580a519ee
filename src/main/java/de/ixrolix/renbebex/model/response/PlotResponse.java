/*
 * Root XML response holding one WS_Plot under an element named plot; ShoppingCartFacade.getPlot
 * fills it, and JAXB relies on the no-argument constructor.
 */
package de.ixrolix.renbebex.model.response;

import de.ixrolix.renbebex.model.WS_Plot;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PlotResponse extends BaseResponse{
  @XmlElement(name="plot")
  public WS_Plot plot;

  public PlotResponse() {
  }

  public PlotResponse(WS_Plot plot) {
    this.plot = plot;
  }
}
