/*
 * Builds snapshot responses from core SurveyDump objects, either for a survey with an occurrence
 * attribute or for a shopping cart. Both paths convert each dump header and each data row
 * one-for-one into SnapshotHeader and SnapshotData, keeping their order. SecureSnapshot runs its
 * access check before every getSurveyDump call, so a dump is fetched only once that check passes.
 */
package de.ixrolix.renbebex.rs.facade;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.botanik.renbebex.types.SurveyDump;
import de.ixrolix.renbebex.model.SnapshotData;
import de.ixrolix.renbebex.model.SnapshotHeader;
import de.ixrolix.renbebex.model.response.SnapshotResponse;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class SnapshotFacade {

  @Autowired
  @Qualifier("renbebexFacadeImpl")
  private RenbebexFacade facade;

  @Autowired
  private RenbeBexContext context;

  /**
   * The attribute is used twice: it selects what getDump returns and is echoed in the response.
   */
  public SnapshotResponse getSurveyDump(int surveyId, OccurrenceAttribute occurrenceAttribute) {
    return map(facade.getDump(surveyId, occurrenceAttribute, context, DataShareOption.DATA_FLOW),
        occurrenceAttribute);
  }

  /**
   * Same conversion as the single-argument map below, but it carries the attribute into the
   * response.
   */
  private SnapshotResponse map(SurveyDump dump,  OccurrenceAttribute occurrenceAttribute) {
    Collection<SnapshotHeader> snapshotHeader = mapHeader(dump.getDumpHeaders());
    Collection<SnapshotData> snapshotData = mapData(dump.getDumpData());
    return new SnapshotResponse(snapshotHeader, snapshotData, occurrenceAttribute);
  }

  /**
   * Used for shopping cart snapshots, which have no attribute, so the response's attribute stays
   * null.
   */
  private SnapshotResponse map(SurveyDump dump) {
    Collection<SnapshotHeader> snapshotHeader = mapHeader(dump.getDumpHeaders());
    Collection<SnapshotData> snapshotData = mapData(dump.getDumpData());
    return new SnapshotResponse(snapshotHeader, snapshotData, null);
  }

  /**
   * Wraps each row in a new SnapshotData in stream order; an empty collection gives an empty list,
   * while a null one throws NullPointerException at stream().
   */
  private List<SnapshotData> mapData(Collection<SurveyDump.DumpData> dumpData) {
    return dumpData.stream().map(dumpDataSet -> new SnapshotData(dumpDataSet))
        .collect(Collectors.toList());
  }

  /**
   * Same one-for-one wrapping as mapData, for the column headers.
   */
  private List<SnapshotHeader> mapHeader(Collection<SurveyDump.DumpHeader> dumpHeaders) {
    return dumpHeaders.stream().map(dumpHeader -> new SnapshotHeader(dumpHeader))
        .collect(Collectors.toList());
  }

  /**
   * Unlike getSurveyDump, this method is not matched by SecureSnapshot's pointcut.
   */
  public SnapshotResponse getShoppingCartSnapshot(UUID shoppingCartUUID) {
    return map(facade.getSnapshot(shoppingCartUUID, context, DataShareOption.DATA_FLOW));
  }

}
