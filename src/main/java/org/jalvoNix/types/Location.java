package org.jalvoNix.types;

/**
 * A location of the Indicia warehouse: its code and its boundary as WKT.
 */
public class Location {

  private String code;

  private String boundaryGeom;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getBoundaryGeom() {
    return boundaryGeom;
  }

  public void setBoundaryGeom(String boundaryGeom) {
    this.boundaryGeom = boundaryGeom;
  }
}
