/*
 * Looks up one person by id through the core facade and maps it with PersonMapper into a
 * PersonResponse.
 */
package de.ixrolix.renbebex.rs.facade;

import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.renbebex.model.response.PersonResponse;
import de.ixrolix.renbebex.rs.support.assembler.mapper.PersonMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class PeopleFacade {

  /**
   * The qualifier selects the bean named renbebexFacadeImpl among the RenbebexFacade candidates.
   */
  @Autowired
  @Qualifier("renbebexFacadeImpl")
  private RenbebexFacade renbebexFacade;

  public PersonResponse getPerson(int id) {
    return new PersonResponse(
        PersonMapper.INSTANCE.toResource(renbebexFacade.loadPerson(id)));
  }

}
