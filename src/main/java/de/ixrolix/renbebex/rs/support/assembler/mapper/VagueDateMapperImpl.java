/*
 * Builds a WS_Date from a VagueDate, writing start and end dates as their toString text and
 * copying the type unchanged.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.renbebex.model.WS_Date;

import org.torvovan.vaguedate.VagueDate;

public class VagueDateMapperImpl implements VagueDateMapper {

    @Override
    public WS_Date map(VagueDate date) {
        if (date == null) {
            return null;
        }

        WS_Date wS_Date = new WS_Date();

        // Each bound is checked on its own, so a date with only one bound keeps the other side
        // null.
        wS_Date.setFrom(date.getStartDate() == null ? null : date.getStartDate().toString());
        wS_Date.setTo(date.getEndDate() == null ? null : date.getEndDate().toString());
        wS_Date.setType(date.getType());

        return wS_Date;
    }

}
