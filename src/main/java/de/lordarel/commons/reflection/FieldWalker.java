/*
 * Walks bean properties recursively and depth-first. Each property that has a backing field of the
 * same name goes to the visitor with the dot-joined path of the properties leading to it, and the
 * walk then descends into that property's type. Recursion stops once depth exceeds maxDepth, so
 * maxDepth 0 visits only top-level fields.
 */
package de.lordarel.commons.reflection;

import java.lang.reflect.Field;

import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.WrapDynaClass;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.reflect.FieldUtils;

public class FieldWalker {
    public static void walkFields(Class<?> beanType, FieldVisitor visitor, int maxDepth) {
        walkFields(beanType, visitor, "", 0, maxDepth);
    }

    private static void walkFields(Class<?> beanType, FieldVisitor visitor, String path, int depth, int maxDepth) {
        if (depth <= maxDepth) {
            DynaClass dc = WrapDynaClass.createDynaClass(beanType);
            if (dc != null) {
                for (DynaProperty property : dc.getDynaProperties()) {
                    String name = property.getName();
                    // Skips the class property that every bean exposes through getClass, and
                    // properties without a type.
                    if (property.getType() != null && !name.equals("class")) {
                        // FieldUtils.getField with forceAccess true also finds non-public and
                        // inherited fields; a property with no field of that name is neither
                        // visited nor descended into.
                        Field field = FieldUtils.getField(beanType, name, true);
                        if (field != null) {
                            visitor.visit(path, field);
                            // maxDepth is the only bound here, including for types that refer to
                            // themselves; the top-level path is blank, so children of a get path
                            // a, and children of a.b get a.b.
                            walkFields(property.getType(), visitor,
                                    StringUtils.isNotBlank(path) ? StringUtils.join(new String[] { path, name }, ".")
                                            : name, depth + 1, maxDepth);
                        }
                    }
                }
            }
        }
    }
}
