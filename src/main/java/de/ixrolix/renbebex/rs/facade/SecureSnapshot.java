/*
 * Spring AOP aspect guarding SnapshotFacade.getSurveyDump: before each call it decides whether the
 * current user may read the requested survey and otherwise throws
 * RenbebexAccessRulesViolationException, so the dump is never fetched. Access is granted when the
 * survey loads under DATA_FLOW and either the user owns it, or an admin authority names one of the
 * ids findParentSurveyIds returns for it.
 */
package de.ixrolix.renbebex.rs.facade;

import de.ixrolix.botanik.renbebex.error.RenbebexAccessRulesViolationException;
import de.ixrolix.botanik.renbebex.facade.AccessRestrictions;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.renbebex.security.RenbebexAuthenticationToken;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SecureSnapshot {

  @Autowired
  @Qualifier("renbebexFacadeImpl")
  private RenbebexFacade renbebexFacade;

  /**
   * Matches any getSurveyDump whose first parameter is an int and binds that int as surveyId; the
   * remaining arguments are ignored.
   */
  @Pointcut("execution(* de.ixrolix.renbebex.rs.facade.SnapshotFacade.getSurveyDump(int, ..)) && args(surveyId, ..)")
  private void getSnapshot(int surveyId) {
  }

  @Before("getSnapshot(surveyId)")
  public void secureGetSnapshots(int surveyId) {
    // A survey that does not load is refused with the same message as a plain denial, so missing
    // and forbidden look alike to the caller.
    Survey survey = renbebexFacade.loadSurvey(surveyId, DataShareOption.DATA_FLOW);
    if (survey == null) {
      throw new RenbebexAccessRulesViolationException(
          "Not allowed to access survey");
    }
    SecurityContext securityContext = SecurityContextHolder.getContext();
    Authentication auth = securityContext.getAuthentication();
    // Assumes a RenbebexAuthenticationToken. Another token type throws ClassCastException; no
    // authentication throws NullPointerException at getUser.
    RenbebexAuthenticationToken renbebexAuthenticationToken = (RenbebexAuthenticationToken)auth;
    // Owners pass at once, without any authority parsing.
    if (AccessRestrictions.userIsSurveyOwner(survey, renbebexAuthenticationToken.getUser())) {
      return;
    }

    // findParentSurveyIds takes a set, so the single id is wrapped in one.
    Set<Integer> surveyIds = new HashSet<>();
    surveyIds.add(surveyId);

    // For example, an authority RENBEBEX_RULE_42_admin puts 42 into this set.
    Set<Integer> adminSurveyIds = getAdminSurveyIds(auth);

    // Any one match with an admin id is enough; an empty parent list falls through to the denial
    // below.
    for (int parentSurveyId : renbebexFacade.findParentSurveyIds(surveyIds)) {
      if (adminSurveyIds.contains(parentSurveyId)) {
        return;
      }
    }

    // Reached only when the user is neither owner nor admin of a returned parent survey.
    throw new RenbebexAccessRulesViolationException(
        "Not allowed to access survey");
  }

  /**
   * Collects survey ids from admin authorities, for example RENBEBEX_RULE_42_admin yields 42.
   */
  protected Set<Integer> getAdminSurveyIds(Authentication auth) {
    Set<Integer> adminSurveyIds = new HashSet<>();
    for ( GrantedAuthority grantedAuthority : auth.getAuthorities()) {
      String authority = grantedAuthority.getAuthority();
      // admin roles have the form RENBEBEX_RULE_<surveyId>_admin
      String adminRole = StringUtils.removeEnd(StringUtils.removeStart(authority,"RENBEBEX_RULE_"),"_admin");
      try {
        // Authorities whose remainder is not an integer, such as ROLE_USER, throw
        // NumberFormatException and are skipped.
        adminSurveyIds.add(Integer.valueOf(adminRole));
      } catch (NumberFormatException e) {
        //can be safely ignored
      }
    }

    // May be empty; repeated ids collapse because it is a set.
    return adminSurveyIds;
  }

}
