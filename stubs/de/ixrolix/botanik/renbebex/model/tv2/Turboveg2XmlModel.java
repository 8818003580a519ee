// Small stand-in for the Turboveg 2 reader and writer behind Turboveg2Model (Turboveg 2 and its files can't be had here).
package de.ixrolix.botanik.renbebex.model.tv2;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.model.ArchiveModel;
import de.ixrolix.botanik.renbebex.model.Turboveg2Model;
import de.ixrolix.botanik.renbebex.types.Coverage;
import de.ixrolix.botanik.renbebex.types.Layer;
import de.ixrolix.botanik.renbebex.types.LoadSamplesResponse;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;
import de.ixrolix.botanik.renbebex.types.User;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaguedate.Type;
import org.torvovan.vaguedate.VagueDateFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Writes samples as plain XML and reads such a file back:
 *
 * <pre>
 * &lt;samples&gt;
 *   &lt;sample uuid="..." start="2012-07-20" end="2012-07-20" dateType="D" epsg="4326" wkt="POLYGON ((...))"&gt;
 *     &lt;attribute&gt;1###int param######42&lt;/attribute&gt;
 *     &lt;occurrence uuid="..." taxon="Poa annua" externalKey="123" layer="Kraut" coverCode="3" coverMean="37.5"/&gt;
 *   &lt;/sample&gt;
 * &lt;/samples&gt;
 * </pre>
 *
 * An attribute is the stored form of a TurbovegAttribute; absent values leave their XML attribute
 * out. Reading a Turboveg 2 database needs Turboveg itself; its location codes are those of a data
 * file, and uploads go to the ArchiveModel.
 */
public class Turboveg2XmlModel implements Turboveg2Model {

    /**
     * saveSamples streams each sample out with StAX, and the first loadSamples parses the file
     * back with DOM, so both must keep the same element names, attribute names, DATE_TYPES codes
     * and joined attribute text. A bad UUID, EPSG number or date type code in the file surfaces as
     * a VALIDATION_ERROR. An occurrence read back carries only its uuid, taxon name and key, layer
     * name, and cover code and mean; all other Coverage fields are null.
     */
    @Autowired
    private ArchiveModel archiveModel;

    /** The date type codes of VagueDateFactory.create. */
    private static final Map<Type, String> DATE_TYPES = new EnumMap<>(Map.of(Type.DAY, "D", Type.DAYS, "DD",
            Type.MONTH_IN_YEAR, "O", Type.YEAR, "Y", Type.TO_YEAR, "-Y", Type.FROM_YEAR, "Y-", Type.YEARS, "YY"));

    @Override
    public void saveSamples(List<Sample> samples, OutputStream file) {
        try {
            XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(file, "UTF-8");
            xml.writeStartDocument("UTF-8", "1.0");
            xml.writeStartElement("samples");
            for (Sample sample : samples) {
                xml.writeStartElement("sample");
                attribute(xml, "uuid", sample.getUuid());
                attribute(xml, "start", sample.getDate().getStartDate());
                attribute(xml, "end", sample.getDate().getEndDate());
                attribute(xml, "dateType", DATE_TYPES.get(sample.getDate().getType()));
                attribute(xml, "epsg", sample.getPosition().getWktEpsg());
                attribute(xml, "wkt", sample.getPosition().getWkt());
                for (TurbovegAttribute attribute : sample.getTurbovegAttributes()) {
                    xml.writeStartElement("attribute");
                    xml.writeCharacters(attribute.toJoinedString());
                    xml.writeEndElement();
                }
                for (Occurrence occurrence : sample.getOccurrences()) {
                    xml.writeEmptyElement("occurrence");
                    attribute(xml, "uuid", occurrence.getUuid());
                    attribute(xml, "taxon", occurrence.getTaxon().getName());
                    attribute(xml, "externalKey", occurrence.getTaxon().getExternalKey());
                    attribute(xml, "layer", occurrence.getLayer() == null ? null : occurrence.getLayer().getName());
                    if (occurrence.getCoverage() != null) {
                        attribute(xml, "coverCode", occurrence.getCoverage().getCode());
                        attribute(xml, "coverMean", occurrence.getCoverage().getMean());
                    }
                }
                xml.writeEndElement();
            }
            xml.writeEndDocument();
            xml.flush();
        } catch (XMLStreamException e) {
            throw new RenbebexException(RenbebexError.INTERNAL_ERROR, "Failure writing samples.", e);
        }
    }

    private static void attribute(XMLStreamWriter xml, String name, Object value) throws XMLStreamException {
        if (value != null) {
            xml.writeAttribute(name, value.toString());
        }
    }

    /**
     * @throws RenbebexException VALIDATION_ERROR if the file is not such an XML file
     */
    @Override
    public LoadSamplesResponse loadSamples(File file, String originalFileName) {
        List<Sample> samples = new ArrayList<>();
        try {
            NodeList sampleElements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName("sample");
            for (int s = 0; s < sampleElements.getLength(); s++) {
                Element element = (Element) sampleElements.item(s);
                Sample sample = new Sample();
                sample.setUuid(UUID.fromString(element.getAttribute("uuid")));
                sample.setDate(VagueDateFactory.create(element.getAttribute("start"), element.getAttribute("end"),
                        element.getAttribute("dateType")));
                Position position = new Position();
                position.setWktEpsg(Integer.parseInt(element.getAttribute("epsg")));
                position.setWkt(element.getAttribute("wkt"));
                sample.setPosition(position);
                NodeList attributes = element.getElementsByTagName("attribute");
                for (int a = 0; a < attributes.getLength(); a++) {
                    sample.getTurbovegAttributes().addAll(TurbovegAttribute.fromString(attributes.item(a).getTextContent()));
                }
                NodeList occurrences = element.getElementsByTagName("occurrence");
                for (int o = 0; o < occurrences.getLength(); o++) {
                    sample.getOccurrences().add(occurrence((Element) occurrences.item(o), sample));
                }
                samples.add(sample);
            }
        } catch (ParserConfigurationException | SAXException | IOException | IllegalArgumentException e) {
            throw new RenbebexException(RenbebexError.VALIDATION_ERROR, "Can't read samples of " + originalFileName, e);
        }
        return new LoadSamplesResponse(samples);
    }

    private static Occurrence occurrence(Element element, Sample sample) {
        Occurrence occurrence = new Occurrence();
        occurrence.setUuid(UUID.fromString(element.getAttribute("uuid")));
        occurrence.setSample(sample);
        Taxon taxon = new Taxon();
        taxon.setName(value(element, "taxon"));
        taxon.setExternalKey(value(element, "externalKey"));
        occurrence.setTaxon(taxon);
        if (element.hasAttribute("layer")) {
            occurrence.setLayer(new Layer().withName(element.getAttribute("layer")));
        }
        if (element.hasAttribute("coverCode") || element.hasAttribute("coverMean")) {
            String mean = value(element, "coverMean");
            occurrence.setCoverage(new Coverage(null, null, mean == null ? null : Float.valueOf(mean), null,
                    value(element, "coverCode"), null, null));
        }
        return occurrence;
    }

    /**
     * @return null for an absent attribute
     */
    private static String value(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    @Override
    public List<Sample> loadSamples(File tvDir, Map<String, Set<String>> errors) {
        throw new UnsupportedOperationException("Reading a Turboveg 2 database needs Turboveg 2");
    }

    /**
     * @return the codes of location-codes.txt beside this class, one a line
     */
    @Override
    public List<String> getLocationCodes() {
        try (InputStream in = getClass().getResourceAsStream("location-codes.txt")) {
            return IOUtils.readLines(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RenbebexException(RenbebexError.INTERNAL_ERROR, "Failure reading the location codes.", e);
        }
    }

    /**
     * Keeps the uploaded file in the archive under the user's person.
     */
    @Override
    public void stopProcessingAndArchive(File value, String originalFileName, User context) {
        archiveModel.saveToArchive(value, originalFileName, context.getPerson());
    }
}
