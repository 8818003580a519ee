/*
 * Resolves users through the Indicia API. getUserId sends the email and the caller's identifiers
 * as string pairs to identifyUser and returns the matched user id. getUser joins the Indicia user
 * record with the Person loaded through PersonModel.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.User;

import java.util.HashMap;
import java.util.Map;

import org.jalvoNix.IndiciaApi;
import org.jalvoNix.types.UserIdentifier;
import org.springframework.beans.factory.annotation.Autowired;

public class UserServiceImpl implements UserService {
	@Autowired
	private IndiciaApi indiciaApi;
	@Autowired
	private PersonModel personModel;

	@Override
	public int getUserId(Map<Identifier, String> identifiers, String firstName,
	        String lastName, String email) {
		Map<String, String> stringIdentifiers = new HashMap<>();
		stringIdentifiers.put("email", email);
		// Identifiers are put after the email entry, so an identifier whose toString() is "email"
		// replaces the email argument.
		for (Map.Entry<Identifier, String> entry : identifiers.entrySet()) {
			stringIdentifiers.put(entry.getKey().toString(), entry.getValue());
		}
		// Last name is passed before first name here, and the last argument is null.
		UserIdentifier userIdentifier = indiciaApi.identifyUser(
		        stringIdentifiers, lastName, firstName, null);
		return userIdentifier.getUserId();
	}

	@Override
	public User getUser(int userId) {
		// TODO Nicety: Create mapper to copy properties
		org.jalvoNix.types.User indiciaUser = indiciaApi.getUser(
		        userId);
		Person person = personModel.loadPerson(indiciaUser.getPersonId());
		// Only the id and the person are copied; no other property of the Indicia user is carried
		// over.
		User user = new User();
		user.setId(indiciaUser.getId());
		user.setPerson(person);
		return user;
	}
}
