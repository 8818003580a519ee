/*
 * Produces CSV text for restricted clients under private/distributionmap using a Connector. One
 * call lists the taxa changed since a date; the other lists the occurrence points of a taxon
 * together with all its child taxa. Errors are logged and answered with the literal body "NA"
 * instead of an HTTP error status. The parent-walking helpers climb the taxon hierarchy through
 * repeated parent lookups.
 */
package de.ixrolix.renbebex.rs.restricted;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.apache.log4j.Logger;
import org.jalvoNix.reports.types.OccurrenceCentroid;
import org.jalvoNix.types.TaxaTaxonList;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("distributionmapRestricted")
@Path("private/distributionmap")
public class DistributionMapResource {

  private static final Logger logger = Logger.getLogger(DistributionMapResource.class);

  @Autowired
  private Connector connector;

  /**
   * Shared by the date parsing in changesSince and the date formatting in occurrences, so both use
   * the same day format.
   */
  private final static String wsDatePattern = "yyyy-MM-dd";

  @GET
  @Path("changesSince/{date}")
  @Produces("text/csv")
  public String changesSince(@PathParam("date") @DefaultValue("1900-01-01") String dateSince) {
    StringBuilder result = new StringBuilder();
    // Any exception inside this block, whether from parsing the date or from the connector, makes
    // the whole response "NA".
    try {
      Set<TaxaTaxonList> taxaTaxonLists = connector
          .findChangedMeaningIdsInclParents(LocalDate.parse(dateSince, DateTimeFormatter.ofPattern(wsDatePattern)));
      // Writes one line per taxon with semicolon-separated fields, e.g. "123;Name;Group"; a null
      // field is written as "null".
      for (TaxaTaxonList taxaTaxonList : taxaTaxonLists) {
        result.append(taxaTaxonList.getTaxonMeaningId());
        result.append(";");
        result.append(taxaTaxonList.getPreferredName());
        result.append(";");
        result.append(taxaTaxonList.getTaxonGroup());
        result.append("\n");
      }
    } catch (Exception e) {
      logger.error("Can't parse date (yyyy-MM-dd): " + dateSince, e);
      return "NA";
    }

    return result.toString();
  }



  @GET
  @Path("occurrences/{taxonMeaningId}")
  @Produces("text/csv")
  public String occurrences(@PathParam("taxonMeaningId") int taxonMeaningId) {
    logger.debug("Getting occurrences for " + taxonMeaningId);
    StringBuilder result = new StringBuilder();
    try {

      Set<Integer> taxonMeaningIds = connector.getChildTaxonMeaningIds(taxonMeaningId);
      // The requested id is added to its children so that the taxon's own occurrences are included
      // as well.
      taxonMeaningIds.add(taxonMeaningId);
      logger.debug("Getting occurrneces for " + taxonMeaningIds.size() + " taxonMeaningIds");

      List<OccurrenceCentroid> occurrences = connector.findOccurrenceCentroids(taxonMeaningIds);

      for (OccurrenceCentroid occurrence : occurrences) {
        // A failure on one occurrence, such as a malformed centroid or a missing start date, skips
        // only that line and keeps the rest of the output.
        try {
          StringBuilder resultPart = new StringBuilder();
          resultPart.append(getPoint(occurrence.getCentroid()));
          resultPart.append(",");
          // Each line reads "x,y,yyyy-MM-dd", with the coordinates truncated to whole numbers by
          // getPoint.
          resultPart.append(occurrence.getStartDate().format(DateTimeFormatter.ofPattern(wsDatePattern)));
          resultPart.append('\n');
          result.append(resultPart);
        } catch (Exception e) {
          logger.error("Error getting centeriod of: " + occurrence, e);
          logger.error("Skipping occurrence");
        }
      }

    } catch (Exception e) {
      logger.error("An error accourd", e);
      return "NA";
    }
    return result.toString();
  }

  /**
   * Expects point WKT: it cuts off the first six characters (e.g. "POINT(") and the closing
   * parenthesis, splits the rest on a space and casts each coordinate to long, truncating toward
   * zero. So "POINT(3512.9 5601.2)" gives "3512,5601". Input without two space-separated numbers
   * throws.
   */
  protected String getPoint(String pointWKT) {
    String point = pointWKT.substring(6, pointWKT.length() - 1);
    String[] split = point.split(" ");
    return (long) (Double.valueOf(split[0]).doubleValue()) + "," + (long) (Double.valueOf(split[1]).doubleValue());
  }

  /**
   * Collects each changed id plus its ancestors into one set; an id that is already present is not
   * looked up again.
   */
  protected Set<Integer> getParentMeaningIds(Set<Integer> changedTaxonMeaningIds) {
    Set<Integer> allTaxonMeaningIds = new HashSet<Integer>();
    for (int id : changedTaxonMeaningIds) {
      addParents(allTaxonMeaningIds, id);
    }
    return allTaxonMeaningIds;
  }

  private void addParents(Set<Integer> allTaxonMeaningIds, int id) {
    // The membership check prevents revisits, so shared ancestors are fetched once and a cyclic
    // parent chain cannot recurse forever.
    if (!allTaxonMeaningIds.contains(id)) {
      logger.debug("Add taxonMeaningId " + id + " to set");
      allTaxonMeaningIds.add(id);

      TaxaTaxonList parent = connector.getParentMeaningId(id);
      // The climb stops when no parent is returned, the parent has no taxon, or the parent's taxon
      // name ends in "species" in any letter case; in those cases the parent is not added.
      if (parent != null && parent.getTaxon() != null
          && !parent.getTaxon().getTaxonName().toLowerCase().endsWith("species")) {
        logger.debug("calling addParents");
        addParents(allTaxonMeaningIds, parent.getTaxonMeaningId());
      }
    }

  }

  /**
   * Sets the Connector directly, replacing the autowired instance.
   */
  public void setConnector(Connector connector) {
    this.connector = connector;
  }
}
