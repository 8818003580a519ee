/*
 * Copies a Taxon's name, preferred name, authority and external key onto a new WS_Taxon, returning
 * null for a null taxon; other resource fields keep their defaults.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.renbebex.model.WS_Taxon;

public class TaxonMapperImpl implements TaxonMapper {

    @Override
    public WS_Taxon map(Taxon taxon) {
        if (taxon == null) {
            return null;
        }

        WS_Taxon wS_Taxon = new WS_Taxon();

        wS_Taxon.setName(taxon.getName());
        wS_Taxon.setPreferedName(taxon.getPreferedName());
        wS_Taxon.setAuthority(taxon.getAuthority());
        wS_Taxon.setExternalKey(taxon.getExternalKey());

        return wS_Taxon;
    }

}
