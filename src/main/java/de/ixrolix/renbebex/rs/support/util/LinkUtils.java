/*
 * Builds an "alternate" HATEOAS link from a survey to its portal, with two overloads that apply
 * the same rule to two survey header types. Each returns null when the survey has no portal.
 */
package de.ixrolix.renbebex.rs.support.util;

import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.renbebex.model.WS_SurveyHeader;

import org.springframework.hateoas.Link;

/** Helper to create HATEOAS links */
public class LinkUtils {

  public static Link createSurveyLink(WS_SurveyHeader survey) {
    if (survey.getPortal() != null) {
      String href = null;
      // Portal URLs with this suffix get the survey's detail fragment, so survey id 42 appends
      // "/#!quellendetails/42"; other portals link to their bare URL.
      if (survey.getPortal().getUrl().endsWith("lordarel.de")) {
        href = survey.getPortal().getUrl() + "/#!quellendetails/" + survey.getId();
      } else {
        href = survey.getPortal().getUrl();
      }

      return new Link(href, "alternate");
    }
    return null;
  }

  public static Link createSurveyLink(SurveyHeader survey) {
    if (survey.getPortal() != null) {
      String href = null;
      if (survey.getPortal().getUrl().endsWith("lordarel.de")) {
        href = survey.getPortal().getUrl() + "/#!quellendetails/" + survey.getId();
      } else {
        href = survey.getPortal().getUrl();
      }

      return new Link(href, "alternate");
    }
    return null;
  }

}
