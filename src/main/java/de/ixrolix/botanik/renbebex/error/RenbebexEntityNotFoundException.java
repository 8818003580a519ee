package de.ixrolix.botanik.renbebex.error;

/**
 * Thrown when an entity cannot be found. The message is the id alone, so "Survey" and 42 can be
 * rendered as "Survey with id 42 not found."
 */
public class RenbebexEntityNotFoundException extends RenbebexException {

  private final Class<?> entityClass;

  public RenbebexEntityNotFoundException(String id, Class<?> entityType) {
    super(RenbebexError.ENTITY_NOT_FOUND, id);
    this.entityClass = entityType;
  }

  public RenbebexEntityNotFoundException(String id, Class<?> entityType, Throwable cause) {
    super(RenbebexError.ENTITY_NOT_FOUND, id, cause);
    this.entityClass = entityType;
  }

  /**
   * The cause may be null.
   */
  public RenbebexEntityNotFoundException(int id, Class<?> entityType, Throwable cause) {
    this(String.valueOf(id), entityType, cause);
  }

  public Class<?> getEntityClass() {
    return entityClass;
  }
}
