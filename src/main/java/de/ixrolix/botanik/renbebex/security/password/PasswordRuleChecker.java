package de.ixrolix.botanik.renbebex.security.password;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rates passwords with a list of {@link PasswordRule}s and refuses passwords that score below the
 * minimum score.
 */
public class PasswordRuleChecker {

  private static final Logger LOGGER = LoggerFactory.getLogger(PasswordRuleChecker.class);

  private final List<PasswordRule> passwordRules = new ArrayList<>();

  private float minScore;

  /**
   * The score of a password is the lowest score of all rules, so every rule must be met to reach
   * 1. Without rules the score is 1.
   *
   * @param email of the user, only used for logging
   * @return the score, at least the minimum score
   * @throws RenbebexException with {@link RenbebexError#VALIDATION_ERROR} if the score is below the
   *         minimum score
   */
  public float calculateScore(String email, String password) {
    float score = 1f;
    for (PasswordRule rule : passwordRules) {
      score = Math.min(score, rule.score(password));
    }
    if (score < minScore) {
      LOGGER.info("Password of {} refused, score {} is below {}", email, score, minScore);
      throw new RenbebexException(RenbebexError.VALIDATION_ERROR, "The password is too weak.");
    }
    return score;
  }

  public void addPasswordRule(PasswordRule rule) {
    passwordRules.add(rule);
  }

  public void setMinScore(float minScore) {
    this.minScore = minScore;
  }
}
