/*
 * Reads portals from PortalModel, always under the DATA_FLOW share option, and maps them with
 * PortalMapper into response objects.
 */
package de.ixrolix.renbebex.rs.facade;

import de.ixrolix.botanik.renbebex.model.PortalModel;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.renbebex.model.response.PortalResponse;
import de.ixrolix.renbebex.model.response.PortalsResponse;
import de.ixrolix.renbebex.rs.support.assembler.mapper.PortalMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PortalFacade {
  @Autowired
  private PortalModel portalModel;

  /**
   * Maps the whole portal list in one toResources call.
   */
  public PortalsResponse findPortals() {
    return new PortalsResponse(PortalMapper.INSTANCE
        .toResources(portalModel.findPortals(DataShareOption.DATA_FLOW)));
  }

  /**
   * Loads one portal by id and maps it singly, under the same share option as findPortals.
   */
  public PortalResponse findPortal(int portalId) {
    return new PortalResponse(PortalMapper.INSTANCE
        .toResource(portalModel.getPortal(portalId, DataShareOption.DATA_FLOW)));
  }
}
