/*
 * Declares how a VagueDate becomes a WS_Date, with its start and end dates renamed to from and to.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.renbebex.model.WS_Date;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;
import org.torvovan.vaguedate.VagueDate;

@Mapper
public interface VagueDateMapper {

    /**
     * A shared instance looked up through Mappers.getMapper when the interface is initialized.
     */
    VagueDateMapper INSTANCE = Mappers.getMapper(VagueDateMapper.class);

    @Mappings({ @Mapping(source = "startDate", target = "from"),
            @Mapping(source = "endDate", target = "to") })
    WS_Date map(VagueDate date);

}
