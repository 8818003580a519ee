// Stand-in for the warehouse server behind the Indicia client org.jalvoNix, which cannot be had:
// its tables, kept in memory. Websites, term lists, terms, attribute definitions and the taxon
// list (entries by taxa_taxon_list id) are read from a definitions file (a properties resource named by the setting
// indicia.warehouse); everything else is what IndiciaApiImpl saves into it.
package org.jalvoNix;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Properties;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jalvoNix.exception.EntityNotFoundException;
import org.jalvoNix.exception.IndiciaException;
import org.jalvoNix.transform.CoordinateTransformerFactory;
import org.jalvoNix.types.Attribute;
import org.jalvoNix.types.AttributeValue;
import org.jalvoNix.types.IndiciaType;
import org.jalvoNix.types.Location;
import org.jalvoNix.types.Occurrence;
import org.jalvoNix.types.OccurrenceAttribute;
import org.jalvoNix.types.OccurrenceAttributeValue;
import org.jalvoNix.types.OccurrenceComment;
import org.jalvoNix.types.OccurrenceMedium;
import org.jalvoNix.types.Person;
import org.jalvoNix.types.PersonAttribute;
import org.jalvoNix.types.PersonAttributeValue;
import org.jalvoNix.types.Sample;
import org.jalvoNix.types.SampleAttribute;
import org.jalvoNix.types.SampleAttributeValue;
import org.jalvoNix.types.SampleComment;
import org.jalvoNix.types.SampleMedium;
import org.jalvoNix.types.Survey;
import org.jalvoNix.types.SurveyAttribute;
import org.jalvoNix.types.SurveyAttributeValue;
import org.jalvoNix.types.SurveyMedium;
import org.jalvoNix.types.TaxaTaxonList;
import org.jalvoNix.types.Taxon;
import org.jalvoNix.types.TermListTerm;
import org.jalvoNix.types.User;
import org.jalvoNix.types.Website;
import org.torvovan.mtbhelper.MTBHelper;

public class Warehouse {

	/**
	 * Creates an attribute value: id, attribute id, entity id, value, raw value.
	 */
	public interface ValueFactory<V extends AttributeValue> {
		V create(int id, int attributeId, int entityId, String value, String rawValue);
	}

	private final int websiteId;

	/** One id sequence for all tables. */
	private final AtomicInteger ids = new AtomicInteger(1000);

	private Consumer<Warehouse> changeListener = warehouse -> {
	};

	private final CoordinateTransformerFactory transformerFactory = new CoordinateTransformerFactory();

	public final NavigableMap<Integer, Website> websites = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, String> termlists = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, TermListTerm> terms = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, PersonAttribute> personAttributes = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, SurveyAttribute> surveyAttributes = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, SampleAttribute> sampleAttributes = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, OccurrenceAttribute> occurrenceAttributes = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, TaxaTaxonList> taxa = new ConcurrentSkipListMap<>();
	/** The parent taxon meaning of a taxon meaning. */
	public final Map<Integer, Integer> parentMeaningIds = new ConcurrentSkipListMap<>();
	/** The external key (GermanSL number) of a taxa_taxon_list entry. */
	public final Map<Integer, String> taxonExternalKeys = new ConcurrentSkipListMap<>();

	public final NavigableMap<Integer, Person> persons = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, User> users = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, Survey> surveys = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, Sample> samples = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, Occurrence> occurrences = new ConcurrentSkipListMap<>();
	public final Map<String, Location> locations = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, PersonAttributeValue> personValues = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, SurveyAttributeValue> surveyValues = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, SampleAttributeValue> sampleValues = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, OccurrenceAttributeValue> occurrenceValues = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, SampleComment> sampleComments = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, OccurrenceComment> occurrenceComments = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, SampleMedium> sampleMedia = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, OccurrenceMedium> occurrenceMedia = new ConcurrentSkipListMap<>();
	public final NavigableMap<Integer, SurveyMedium> surveyMedia = new ConcurrentSkipListMap<>();
	public final Map<String, byte[]> files = new ConcurrentSkipListMap<>();

	public Warehouse(String definitions, int websiteId) throws IOException {
		this.websiteId = websiteId;
		Properties properties = new Properties();
		try (InputStream in = Warehouse.class.getClassLoader().getResourceAsStream(definitions)) {
			if (in == null) {
				throw new IOException("Warehouse definitions not found: " + definitions);
			}
			properties.load(in);
		}
		for (String key : properties.stringPropertyNames()) {
			String table = key.substring(0, key.indexOf('.'));
			int id = Integer.parseInt(key.substring(key.indexOf('.') + 1));
			String[] v = properties.getProperty(key).split("\\|", -1);
			switch (table) {
			case "website":
				EnumSet<SharingOption> sharing = EnumSet.noneOf(SharingOption.class);
				Arrays.stream(v[2].split(",")).filter(s -> !s.isEmpty())
						.forEach(s -> sharing.add(SharingOption.valueOf(s.trim())));
				websites.put(id, new Website(id, v[0], v[1], sharing));
				break;
			case "termlist":
				termlists.put(id, v[0]);
				break;
			case "term":
				terms.put(id, new TermListTerm(id, v[1], Integer.parseInt(v[0]), v[2]));
				break;
			case "personAttribute":
				personAttributes.put(id, new PersonAttribute(id, v[0], v[1]));
				break;
			case "surveyAttribute":
				surveyAttributes.put(id, new SurveyAttribute(id, v[0], v[1]));
				break;
			case "sampleAttribute":
				sampleAttributes.put(id, new SampleAttribute(id, v[0], v[1]));
				break;
			case "occurrenceAttribute":
				occurrenceAttributes.put(id, new OccurrenceAttribute(id, v[0], v[1]));
				break;
			case "taxon":
				TaxaTaxonList entry = new TaxaTaxonList();
				entry.setTaxonMeaningId(Integer.parseInt(v[0]));
				entry.setTaxon(new Taxon());
				entry.getTaxon().setTaxonName(v[2]);
				entry.setPreferredName(v[3]);
				entry.setTaxonGroup(v[4]);
				taxa.put(id, entry);
				parentMeaningIds.put(entry.getTaxonMeaningId(), Integer.parseInt(v[1]));
				taxonExternalKeys.put(id, v[5]);
				break;
			default:
				throw new IOException("Unknown table in warehouse definitions: " + key);
			}
		}
	}

	public int getWebsiteId() {
		return websiteId;
	}

	/**
	 * Told after each change of the tables (see WarehouseTables).
	 */
	public void setChangeListener(Consumer<Warehouse> changeListener) {
		this.changeListener = changeListener;
	}

	public void changed() {
		changeListener.accept(this);
	}

	public int nextId() {
		return ids.incrementAndGet();
	}

	/**
	 * Inserts (id 0: a new id) or updates the entity; an update keeps the creation data of the
	 * stored one.
	 */
	public <T extends IndiciaType> int store(Map<Integer, T> table, T entity) {
		LocalDateTime now = LocalDateTime.now();
		if (entity.getId() == 0) {
			entity.setId(nextId());
			entity.setCreatedOn(now);
		} else {
			T stored = table.get(entity.getId());
			if (stored == null) {
				throw new EntityNotFoundException("No " + entity.getClass().getSimpleName() + " with id " + entity.getId());
			}
			entity.setCreatedOn(stored.getCreatedOn());
			if (entity.getCreatedById() == 0) {
				entity.setCreatedBy((int) stored.getCreatedById());
			}
		}
		entity.setUpdatedOn(now);
		table.put(entity.getId(), entity);
		changed();
		return entity.getId();
	}

	/**
	 * Saves the attribute values of a submission. Keys: "attributeId:valueId" (value id 0: a new
	 * value), "attributeId::n" (one more value) and "attributeId" (an empty value clears all values
	 * of the attribute). An empty value deletes the addressed value.
	 */
	public <V extends AttributeValue> void saveValues(int entityId, Map<String, Object> attributes,
			Map<Integer, ? extends Attribute> definitions, Map<Integer, V> values, ValueFactory<V> factory) {
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			String[] key = entry.getKey().split(":", -1);
			int attributeId = Integer.parseInt(key[0]);
			Attribute attribute = definitions.get(attributeId);
			if (attribute == null) {
				throw new IndiciaException("Unknown attribute " + entry.getKey(), null);
			}
			Object value = entry.getValue();
			String text = value == null ? "" : value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
			int valueId = key.length == 2 ? Integer.parseInt(key[1]) : 0;
			if (key.length == 1 && text.isEmpty()) {
				values.values().removeIf(v -> v.getEntityId() == entityId && v.getAttributeId() == attributeId);
			} else if (text.isEmpty()) {
				values.remove(valueId);
			} else {
				String raw = "V".equals(attribute.getDataType()) ? String.join("#",
						Arrays.stream(IndiciaDateHelper.parseVagueDate(text)).map(d -> d == null ? "" : d)
								.toArray(String[]::new)) : text;
				int id = valueId == 0 ? nextId() : valueId;
				values.put(id, factory.create(id, attributeId, entityId, text, raw));
			}
		}
		changed();
	}

	/**
	 * The values of one entity, by attribute id.
	 */
	public <V extends AttributeValue> Map<Integer, V> valuesOf(Map<Integer, V> values, int entityId) {
		Map<Integer, V> result = new HashMap<>();
		values.values().stream().filter(v -> v.getEntityId() == entityId).forEach(v -> result.put(v.getAttributeId(), v));
		return result;
	}

	/**
	 * The geometry of a sample in EPSG:900913: as given, else from the MTB or the point of its
	 * spatial reference ("y, x"; "x, y" for EPSG:31468).
	 */
	public String geometry(Sample sample) {
		if (sample.getWkt() != null) {
			return sample.getWkt();
		}
		if ("mtbqqq".equals(sample.getEnteredSrefSystem())) {
			return transformerFactory.getCoordinateTransformer(4745, 900913).convert(
					MTBHelper.toMTB(sample.getEnteredSref()).toWkt());
		}
		int epsg = Integer.parseInt(sample.getEnteredSrefSystem());
		String[] sref = sample.getEnteredSref().split(",\\s*");
		String point = epsg == 31468 ? sref[0] + " " + sref[1] : sref[1] + " " + sref[0];
		return transformerFactory.getCoordinateTransformer(epsg, 900913).convert("POINT(" + point + ")");
	}

	/**
	 * The centre of a WKT geometry in EPSG:900913, as {x, y} in the target EPSG.
	 */
	public double[] centroid(String wkt, int targetEpsg) {
		try {
			com.vividsolutions.jts.geom.Point centroid = new com.vividsolutions.jts.io.WKTReader().read(wkt).getCentroid();
			double[] xy = { centroid.getX(), centroid.getY() };
			return targetEpsg == 900913 ? xy : transformerFactory.getCoordinateTransformer(900913, targetEpsg).convert(xy);
		} catch (com.vividsolutions.jts.io.ParseException e) {
			throw new IndiciaException("Not a geometry: " + wkt, e);
		}
	}

	/**
	 * Columns of a row for filters, from name/value pairs.
	 */
	public static Map<String, Object> columns(Object... nameValues) {
		Map<String, Object> columns = new HashMap<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			columns.put((String) nameValues[i], nameValues[i + 1]);
		}
		return columns;
	}

	public static <T> Function<T, Map<String, Object>> noColumns() {
		return row -> new HashMap<>();
	}
}
