package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.User;

import java.util.Map;

public interface UserService {

    /**
     * Kinds of user identifiers. Each is sent under its toString() value.
     */
    public enum Identifier {
    }

    public int getUserId(Map<Identifier, String> identifiers, String firstName, String lastName,
            String email);

    public User getUser(int userId);
}
