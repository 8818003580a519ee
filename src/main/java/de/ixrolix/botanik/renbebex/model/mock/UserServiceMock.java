/*
 * Mock user service built from the persons that PersonModelMock returns, turning each into a User
 * that keeps the same id and email. Users are indexed twice, by id and by email, so lookups can go
 * either way. A shared instance is available through a lazily created singleton.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.UserService;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.User;

import java.util.HashMap;
import java.util.Map;

public class UserServiceMock implements UserService {
	private Map<Integer, User> users = new HashMap<>();
	private Map<String, User> usersByEmail = new HashMap<>();

	private static UserServiceMock instance = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the public
	 * constructor still allows separate instances.
	 */
	public static UserServiceMock getInstance() {
		if (instance == null) {
			instance = new UserServiceMock();
		}
		return instance;
	}

	public UserServiceMock() {
		for (Person p : PersonModelMock.getInstance().findAllPersons()) {
			User user = new User(p.getId(), p.getEmail());
			user.setPerson(p);
			usersByEmail.put(p.getEmail(), user);
			users.put(user.getId(), user);
		}

	}

	@Override
	public int getUserId(Map<Identifier, String> userIdentifiers, String fullName, String firstName, String userName) {
		// The userName argument serves as the email key built in the constructor.
		User byMail = usersByEmail.get(userName);
		return byMail.getId();
	}

	@Override
	public User getUser(int liferayId) {
		return users.get(liferayId);
	}

}
