/*
 * Root XML response wrapping one Info element beside the inherited metadata; JAXB uses the empty
 * constructor, and callers use the other to set the payload.
 */
package de.ixrolix.renbebex.model.response;

import de.ixrolix.renbebex.model.Info;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class InfoResponse extends BaseResponse{
  @XmlElement
  public Info info;

  public InfoResponse() {
  }

  public InfoResponse(Info info) {
    this.info = info;
  }

}
