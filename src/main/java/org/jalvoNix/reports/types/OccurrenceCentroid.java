package org.jalvoNix.reports.types;

import java.time.LocalDate;

/**
 * One row of the occurrence centroid report: the centroid of an occurrence as WKT point and the
 * start of its date.
 */
public class OccurrenceCentroid {

  private String centroid;

  private LocalDate startDate;

  public String getCentroid() {
    return centroid;
  }

  public void setCentroid(String centroid) {
    this.centroid = centroid;
  }

  public LocalDate getStartDate() {
    return startDate;
  }

  public void setStartDate(LocalDate startDate) {
    this.startDate = startDate;
  }

  @Override
  public String toString() {
    return "OccurrenceCentroid [centroid=" + centroid + ", startDate=" + startDate + "]";
  }
}
