/*
 * Checks that the checker's score is the lowest score among its rules. It also checks that, with a
 * minimum score set, a lower score throws a validation error instead of being returned.
 */
package de.ixrolix.botanik.renbebex.security.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.security.password.rules.CharClasses;
import de.ixrolix.botanik.renbebex.security.password.rules.MinLength;

import org.junit.Test;

public class PasswordRuleCheckerTest {

  @Test
  public void scoreIsTheLowestRuleScore() {
    PasswordRuleChecker checker = new PasswordRuleChecker();
    checker.addPasswordRule(new MinLength(8));
    checker.addPasswordRule(new CharClasses());
    // Eight characters with three character classes satisfy both rules fully, so the score is 1.
    assertEquals(1f, checker.calculateScore("a@b.de", "Abcdef12"), 0.001f);
    // 6 of 8 characters give 0.75, two of three character classes 0.667
    assertEquals(2f / 3, checker.calculateScore("a@b.de", "abc123"), 0.001f);
    // Only the length rule falls short here, 6 of 8 = 0.75, and that is the lowest score.
    assertEquals(0.75f, checker.calculateScore("a@b.de", "Abc12!"), 0.001f);
  }

  @Test
  public void scoreBelowMinimumIsRefused() {
    PasswordRuleChecker checker = new PasswordRuleChecker();
    checker.addPasswordRule(new MinLength(8));
    // With a minimum of 1, the same 0.75 password throws instead of returning its score.
    checker.setMinScore(1f);
    try {
      checker.calculateScore("a@b.de", "Abc12!");
      fail();
    } catch (RenbebexException e) {
      assertEquals(RenbebexError.VALIDATION_ERROR, e.getError());
    }
  }
}
