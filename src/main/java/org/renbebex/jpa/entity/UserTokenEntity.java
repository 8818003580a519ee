/*
 * JPA entity of the user_token table: copies email, hash and type from a UserToken and builds a
 * new UserToken from them on read.
 */
package org.renbebex.jpa.entity;

import de.ixrolix.botanik.renbebex.security.usertoken.UserToken;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A {@link UserToken} as kept in the local JPA store, under its hash.
 */
@Entity
@Table(name = "user_token")
public class UserTokenEntity {

    @Id
    private String hash;

    private String email;

    /**
     * Stored by constant name, so renaming a Type constant keeps old rows from loading.
     */
    @Enumerated(EnumType.STRING)
    private UserToken.Type type;

    /**
     * No-argument constructor for JPA to load rows.
     */
    protected UserTokenEntity() {
    }

    public UserTokenEntity(UserToken token) {
        this.hash = token.getHash();
        this.email = token.getEmail();
        this.type = token.getType();
    }

    public UserToken toUserToken() {
        return new UserToken(email, hash, type);
    }
}
