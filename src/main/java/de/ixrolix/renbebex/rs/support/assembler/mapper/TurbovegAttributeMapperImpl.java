/*
 * Implements the attribute mapping: a single attribute is copied field by field onto a new
 * resource, and a list is mapped element by element, in order, through the single-attribute
 * method.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;
import de.ixrolix.renbebex.model.WS_TVAttribute;

import java.util.ArrayList;
import java.util.List;

public class TurbovegAttributeMapperImpl implements TurbovegAttributeMapper {

    @Override
    public WS_TVAttribute map(TurbovegAttribute entity) {
        if (entity == null) {
            return null;
        }

        WS_TVAttribute wS_TVAttribute = new WS_TVAttribute();

        wS_TVAttribute.setName(entity.getName());
        wS_TVAttribute.setDescription(entity.getDescription());
        wS_TVAttribute.setType(entity.getType());
        // Needs a non-null value; the stored text is whatever that value's toString returns, for
        // example an Integer 5 becomes "5".
        wS_TVAttribute.setValue(entity.getValue().toString());

        return wS_TVAttribute;
    }

    @Override
    public List<WS_TVAttribute> map(List<TurbovegAttribute> entities) {
        // A null list maps to null, not to an empty list, and null elements become null entries in
        // the result.
        if (entities == null) {
            return null;
        }

        List<WS_TVAttribute> list = new ArrayList<WS_TVAttribute>(entities.size());
        for (TurbovegAttribute turbovegAttribute : entities) {
            list.add(map(turbovegAttribute));
        }

        return list;
    }

}
