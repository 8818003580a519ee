package de.ixrolix.botanik.renbebex.types;

/**
 * Marks entities that can carry comments. Implementors are also {@link BaseType}s.
 */
public interface CommentedType
{
}
