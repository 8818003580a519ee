package de.lordarel.commons.reflection;

import java.lang.reflect.Field;

@FunctionalInterface
public interface FieldVistor {
    /**
     * path is the dotted path of the owning property, and is empty for top-level fields.
     */
    void vist(String path, Field field);
}
