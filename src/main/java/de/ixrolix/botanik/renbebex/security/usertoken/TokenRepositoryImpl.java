/*
 * Keeps user tokens as UserTokenEntity rows in the JPA store, with the hash as the primary key
 * passed to find. Each public method runs in a Spring transaction because of the class-level
 * @Transactional.
 */
package de.ixrolix.botanik.renbebex.security.usertoken;

import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.renbebex.jpa.entity.UserTokenEntity;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link TokenRepository} in the local JPA store. The hash is a random UUID.
 */
@Transactional
public class TokenRepositoryImpl implements TokenRepository {

  @PersistenceContext
  private EntityManager entityManager;

  @Override
  public UserToken createAndStore(String email, UserToken.Type type) {
    // The token is persisted before it is returned, and the caller gets the value object, not the
    // managed entity.
    UserToken token = new UserToken(email, UUID.randomUUID().toString(), type);
    entityManager.persist(new UserTokenEntity(token));
    return token;
  }

  @Override
  public UserToken get(String hash) {
    UserTokenEntity entity = entityManager.find(UserTokenEntity.class, hash);
    return entity == null ? null : entity.toUserToken();
  }

  @Override
  public UserToken getAndDeleteByHash(String hash) {
    UserTokenEntity entity = entityManager.find(UserTokenEntity.class, hash);
    if (entity == null) {
      return null;
    }
    // Once this transaction commits, a later call with the same hash returns null.
    entityManager.remove(entity);
    return entity.toUserToken();
  }
}
