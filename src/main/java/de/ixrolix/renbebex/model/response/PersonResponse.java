/*
 * Root XML response carrying one WS_Person beside the metadata; PeopleFacade.getPerson fills it
 * with a mapped person, and JAXB relies on the empty constructor.
 */
package de.ixrolix.renbebex.model.response;

import de.ixrolix.renbebex.model.WS_Person;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PersonResponse extends BaseResponse {
  @XmlElement
  public WS_Person person;


  public PersonResponse() {
  }

  public PersonResponse(WS_Person person) {
    this.person = person;
  }
}
