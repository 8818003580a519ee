/*
 * Declares mappings from TurbovegAttribute to WS_TVAttribute, for single attributes and for lists.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;
import de.ixrolix.renbebex.model.WS_TVAttribute;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;

@Mapper
public interface TurbovegAttributeMapper {

    /**
     * The value is turned into text with toString, so the source value must be non-null.
     */
    @Mapping(target = "value", expression = "java(entity.getValue().toString())")
    WS_TVAttribute map(TurbovegAttribute entity);

    List<WS_TVAttribute> map(List<TurbovegAttribute> entities);

}
