/*
 * Root XML response carrying one error message beside the inherited metadata; JAXB needs the empty
 * constructor to create it.
 */
package de.ixrolix.renbebex.model.response;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ErrorResponse extends BaseResponse {
  @XmlElement
  String message;

  public ErrorResponse() {
  }

  public ErrorResponse(String message) {
    this.message = message;
  }
}
