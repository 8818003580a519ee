/**
 * JAXB binding of the BDE exchange format: a metaData block with the persons, then the samples
 * with their occurrences. All elements are qualified in the export namespace.
 */
@XmlSchema(namespace = "http://www.example.org/export", elementFormDefault = XmlNsForm.QUALIFIED)
package org.torvovan.bde.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
