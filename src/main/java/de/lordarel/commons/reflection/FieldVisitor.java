/*
 * Callback that receives each field found by a walk, together with the dotted path of its parent.
 */
package de.lordarel.commons.reflection;

import java.lang.reflect.Field;

@FunctionalInterface
public interface FieldVisitor {
    void visit(String path, Field field);
}
