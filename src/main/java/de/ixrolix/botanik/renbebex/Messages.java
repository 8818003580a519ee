/*
 * Looks up localized text in the messages resource bundle, using the default locale when none is
 * given; the parameterized variant fills the found text in through MessageFormat.
 */
package de.ixrolix.botanik.renbebex;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Messages {

  private static final Logger LOGGER = LoggerFactory.getLogger(Messages.class);

  private static final String BUNDLE_NAME = "de.ixrolix.botanik.renbebex.messages";

  private Messages() {}

  public static String getString(String key, Locale locale) {
    try {
      if (locale == null) {
        return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
      } else {
        return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
      }
    } catch (MissingResourceException e) {
      LOGGER.warn("The key \"{}\" is not in the resource bundel for the locale \"{}\".", key, locale);
      // A missing key comes back wrapped in exclamation marks, so "title" gives "!title!" and the
      // gap shows in the output instead of throwing.
      return '!' + key + '!';
    }

  }

  public static String getString(String key, Locale locale, Object... parameters) {
    String message = getString(key, locale);

    MessageFormat mf = new MessageFormat(message, locale);

    return mf.format(parameters);
  }

}
