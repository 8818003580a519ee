/*
 * Root XML response for a snapshot: a list of column headers, a list of data rows and an optional
 * attribute name. SnapshotFacade builds it both for survey dumps and for shopping cart snapshots.
 */
package de.ixrolix.renbebex.model.response;

import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.renbebex.model.SnapshotData;
import de.ixrolix.renbebex.model.SnapshotHeader;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SnapshotResponse extends BaseResponse{

  /**
   * Emitted as snapshotHeaders with one header child per entry; snapshotData below follows the
   * same wrapper-and-child pattern.
   */
  @XmlElementWrapper(name = "snapshotHeaders")
  @XmlElement(name = "header")
  public Collection<SnapshotHeader>  snapshotHeader;

  @XmlElementWrapper(name = "snapshotData")
  @XmlElement(name = "data")
  public Collection<SnapshotData> snapshotData;

  @XmlElement
  public String attribute;

  public SnapshotResponse() {
  }

  public SnapshotResponse(Collection<SnapshotHeader>  snapshotHeader,
      Collection<SnapshotData> snapshotData,
      OccurrenceAttribute occurrenceAttribute) {
        this.snapshotHeader = snapshotHeader;
        this.snapshotData = snapshotData;
        // Keeps the attribute's string form; null stays null, so the attribute element is left
        // out, as happens for shopping cart snapshots.
        this.attribute = occurrenceAttribute != null ? occurrenceAttribute.toString()
            : null;
      }
}
