/*
 * Static helpers that turn a Person, a collection of persons or a UserInfo into display text. A
 * null person or null collection gives an empty string.
 */
package de.ixrolix.botanik.renbebex.formatter;

import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.UserInfo;

import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class PersonFormatter
{

	private PersonFormatter()
	{
		// Hidden
	}

	public static String format(Person person)
	{
		if (person == null)
		{
			return "";
		} else
		{
			// A first name of Jane and a last name of Doe give "Jane Doe". A null name part is
			// appended by StringBuilder as the text null.
			return new StringBuilder()
			.append(person.getFirstName())
			.append(" ")
			.append(person.getLastName()).toString();
		}
	}

	public static String formatWithEmail(Person person)
	{
		if (person == null)
		{
			return "";
		} else
		{
			return new StringBuilder()
					.append(person.getFirstName())
					.append(" ")
					.append(person.getLastName())
					.append(" | ")
					.append(person.getEmail()).toString();
		}
	}

	/**
	 * Each element goes through format(Person), so null elements become empty text. The results
	 * are joined with ", ", and an empty collection gives "".
	 */
	public static String format(Collection<Person> persons)
	{
		if (persons == null)
		{
			return "";
		}

		return StringUtils
				.join(persons.stream().map(person -> format(person))
						.collect(Collectors.toList()), ", ");
	}

	/**
	 * This overload puts a comma before the email, where formatWithEmail uses " | ".
	 */
	public static String format(UserInfo userInfo)
	{
		return new StringBuilder()
				.append(userInfo.getFirstName()).append(" ")
				.append(userInfo.getLastName()).append(", ")
				.append(userInfo.getEmail()).toString();
	}

}
