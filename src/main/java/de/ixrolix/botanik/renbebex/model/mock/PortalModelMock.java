/*
 * Serves one fixed portal with id 2 to code that needs a PortalModel without a data store.
 * findPortals wraps it in a one-element list, and getPortal returns it for id 2; no state is
 * shared between the two methods.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.error.RenbebexEntityNotFoundException;
import de.ixrolix.botanik.renbebex.model.PortalModel;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Portal;

import java.util.ArrayList;
import java.util.List;

/**
 * Only portal 2 exists. Each call builds a fresh Portal object.
 */
public class PortalModelMock implements PortalModel
{

    @Override
    public List<Portal> findPortals(DataShareOption dataShareOption)
    {
        // dataShareOption is ignored, so every option gets the same single portal.
        Portal portal = new Portal();
        portal.setId(2);
        portal.setTitle("Flora-BB");
        List<Portal> portals = new ArrayList<Portal>();
        portals.add(portal);
        return portals;
    }

    @Override
    public Portal getPortal(int portalId, DataShareOption dataShareOption)
    {
        // Any other id throws rather than returning null.
        if (portalId != 2)
        {
            throw new RenbebexEntityNotFoundException(String.valueOf(portalId),
                    Portal.class);
        }
        // Id and title match findPortals, so the id taken from that list always resolves here.
        Portal portal = new Portal();
        portal.setId(2);
        portal.setTitle("Flora-BB");
        return portal;
    }

}
