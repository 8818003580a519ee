/*
 * Declares portal lookup as a list or by id, each taking a DataShareOption.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Portal;

import java.util.List;

public interface PortalModel {

    public List<Portal> findPortals(DataShareOption dataShareOption);

    public Portal getPortal(int portalId, DataShareOption dataShareOption);
}
