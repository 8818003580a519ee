/*
 * JAXB base for all response types: fields are bound directly, and each instance gets its own new
 * MetaData.
 */
package de.ixrolix.renbebex.model.response;

import de.ixrolix.renbebex.model.MetaData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class BaseResponse {
  public MetaData metaData = new MetaData();
}
