/*
 * Sends notification emails and writes proposal and plot files when shopping carts, clearings or
 * clearing header lists are saved. For a cart in REQUESTING status, saveOrUpdate runs a fixed
 * sequence. First come a data-collected email and a proposal PDF, then batch emails for already
 * accepted clearings grouped by survey owner. Then, for FREE, RESTRICTED and EMBARGO in turn, each
 * owner gets a plot CSV, the owner's clearings get plot counts, and one mapped clearing email is
 * sent. Saved clearings and header lists go straight to the email creator. The directory and URL
 * fields come only from setters and are concatenated into file paths and the PDF link.
 */
package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.formatter.PersonFormatter;
import de.ixrolix.botanik.renbebex.model.SampleModel;
import de.ixrolix.botanik.renbebex.model.impl.PdfModelImpl;
import de.ixrolix.botanik.renbebex.notification.EmailCreator;
import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.ClearingHeaderList;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.ProposalSheet;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import org.springframework.beans.factory.annotation.Autowired;

public class NotificationTriggerListener implements TriggerListener {

	@Autowired
	private EmailCreator emailCreator;

	@Autowired
	private PdfModelImpl pdfModelImpl;

	@Autowired
	private SampleModel sampleModelImpl;

	/**
	 * Filled once in the constructor with the three handled types and wrapped unmodifiable, so
	 * callers of getTypes cannot change which entities reach this listener.
	 */
	private final Collection<Class<? extends BaseType>> supportedTypes;

	private String lordarelProposalsDir;
	private String homeUrl;
	private String lordarelCsvDir;

	public NotificationTriggerListener() {
		Collection<Class<? extends BaseType>> listenerTypes = new HashSet<>();
		listenerTypes.add(ShoppingCart.class);
		listenerTypes.add(Clearing.class);
		listenerTypes.add(ClearingHeaderList.class);
		supportedTypes = Collections.unmodifiableCollection(listenerTypes);
	}

	@Override
	public void importFinished(Survey importedSurvey) {
		// nothing to do here
	}

	@Override
	public void delete(BaseType entity) {
		// nothing to do here
	}

	@Override
	public void saveOrUpdate(BaseType entity) {

		if (entity instanceof ShoppingCart) {
			ShoppingCart shoppingCart = (ShoppingCart) entity;

			// Only REQUESTING triggers anything; a cart saved in any other status is ignored. If
			// the PDF step throws, the data-collected email has already gone out but none of the
			// later emails are sent.
			if (shoppingCart.getStatus() == ShoppingCart.Status.REQUESTING) {
				emailCreator.sendDataCollectedEmail(shoppingCart);
				createProposalAsPdf(shoppingCart);
				sendBatchEmailForAutomaticallyAcceptedClearings(shoppingCart);
				sendEmails(shoppingCart, SurveyHeader.Availability.FREE);
				sendEmails(shoppingCart, SurveyHeader.Availability.RESTRICTED);
				sendEmails(shoppingCart, SurveyHeader.Availability.EMBARGO);
			}

		} else if (entity instanceof Clearing) {
			emailCreator.sendClearingEmail((Clearing) entity);
		} else if (entity instanceof ClearingHeaderList) {
			ClearingHeaderList list = (ClearingHeaderList) entity;
			// Both accepted branches make the same call, so the data-owner flag does not change
			// the outcome; a list must be sorted for accepted/rejected and for shopping cart,
			// otherwise the exception below is thrown.
			if (list.isSortedForAcceptedRejected() && list.isSortedForShoppingCart() && list.isSortedForDataOwner()) {
				emailCreator.sendClearingHeadersBatchEmail(list.getList());

			} else if (list.isSortedForAcceptedRejected() && list.isSortedForShoppingCart()
					&& !list.isSortedForDataOwner()) {
				emailCreator.sendClearingHeadersBatchEmail(list.getList());
			} else {
				throw new RenbebexException(RenbebexError.VALIDATION_ERROR,
						"NotificationTriggerListener, Sorting of ClearingHeaderList not supported");
			}

		}
	}

	/**
	 * Each owner's CSV is written and plot counts are set before the single mapped email, so the
	 * emailed clearings already carry their counts; with no owner for this availability, nothing
	 * is written or sent.
	 */
	private void sendEmails(ShoppingCart shoppingCart, SurveyHeader.Availability availability) {
		Map<Person, List<Clearing>> map = makeMap(shoppingCart, availability);
		for (Map.Entry<Person, List<Clearing>> entry : map.entrySet()) {
			createCsvFile(shoppingCart, entry.getKey().getId(), availability);
			countNumberOfPlots(shoppingCart.getSamples(), entry, availability);
		}
		if (!map.isEmpty()) {
			emailCreator.sendMappedClearingEmails(map, availability);
		}

	}

	/**
	 * Keys come from findOwners, so every list holds at least one clearing, kept in cart order.
	 * Owners are matched with Person.equals. Example: clearings A (owner P, FREE), B (owner Q,
	 * FREE) and C (owner P, EMBARGO) give {P:[A], Q:[B]} for FREE.
	 */
	protected Map<Person, List<Clearing>> makeMap(ShoppingCart shoppingCart, SurveyHeader.Availability availability) {
		Set<Person> surveyOwners = findOwners(shoppingCart, availability);

		HashMap<Person, List<Clearing>> map = new HashMap<>();

		surveyOwners.forEach(owner -> {
			List<Clearing> liste = new ArrayList<>();
			for (Clearing clearing : shoppingCart.getClearings()) {
				if (owner.equals(clearing.getSurvey().getOwner())
						&& clearing.getSurvey().getAvailability() == availability) {
					liste.add(clearing);
				}
			}
			map.put(owner, liste);
		});
		return map;
	}

	/**
	 * Returns the distinct owners of surveys that have a clearing of this availability. An empty
	 * cart gives an empty set; a survey with no owner adds nobody.
	 */
	protected Set<Person> findOwners(ShoppingCart shoppingCart, SurveyHeader.Availability availability) {
		Set<Person> surveyOwners = new HashSet<>();
		for (Clearing clearing : shoppingCart.getClearings()) {
			if (clearing.getSurvey().getAvailability() == availability && clearing.getSurvey().getOwner() != null)
				surveyOwners.add(clearing.getSurvey().getOwner());
		}
		return surveyOwners;
	}

	private void createProposalAsPdf(ShoppingCart shoppingCart) {
		ProposalSheet sheet = new ProposalSheet();

		sheet.setTitel(shoppingCart.getProposalTitel() != null ? shoppingCart.getProposalTitel() : "");
		sheet.setAims(shoppingCart.getProposal() != null ? shoppingCart.getProposal() : "");
		sheet.setTypes(
				shoppingCart.getProposalVegetationTypes() != null ? shoppingCart.getProposalVegetationTypes() : "");
		sheet.setResults(shoppingCart.getProposalResults() != null ? shoppingCart.getProposalResults() : "");
		sheet.setQuidproquo(
				shoppingCart.getProposalQuidProQuo() != null ? shoppingCart.getProposalQuidProQuo() : "");
		LocalDate now = LocalDate.now();
		// Parts are not zero-padded, so day 5 of month 3 becomes "5.3." followed by the year.
		sheet.setDate(now.getDayOfMonth() + "." + now.getMonthValue() + "." + now.getYear());
		sheet.setShoppingcartowner(PersonFormatter.format(shoppingCart.getOwner()));
		// The link target is homeUrl plus a fixed fragment path.
		sheet.setTarget(homeUrl + "/#!/warenkoerbe/");
		sheet.setShoppingcartuuid(shoppingCart.getUuid().toString());

		Collection<SelectionCriterion> searches = shoppingCart.getSelectionCriteria();
		// Selection texts are joined with ", "; a cart with no criteria yields an empty search
		// string.
		StringJoiner search = new StringJoiner(", ");
		for (SelectionCriterion selectionCriterion : searches) {
			search.add(selectionCriterion.getSelectionText());
		}
		sheet.setSearch(search.toString());

		// The PDF bytes are written to proposal_<cart uuid>.pdf in the proposals directory. A
		// second save of the same cart overwrites that file, and any exception, including I/O
		// failure, is rethrown as SAVING_DATA_ERROR.
		try (ByteArrayOutputStream byteArrayOutputStream = pdfModelImpl.createProposalPage(sheet)) {
			try (OutputStream outputStream = new FileOutputStream(
					lordarelProposalsDir + "/" + "proposal" + "_" + shoppingCart.getUuid() + ".pdf")) {
				byteArrayOutputStream.writeTo(outputStream);
			}
		} catch (Exception e) {
			throw new RenbebexException(RenbebexError.SAVING_DATA_ERROR, "Failure saveing proposal pdf-file", e);
		}
	}

	/**
	 * Keeps samples whose own sample owner has dataOwnerId and whose survey has the given
	 * availability; samples with no owner are skipped. The id comes from a survey owner in
	 * makeMap, while the filter checks sample owners.
	 */
	private void createCsvFile(ShoppingCart shoppingCart, int dataOwnerId, SurveyHeader.Availability availability) {

		List<ShoppingCartSample> samples = shoppingCart.getSamples();

		Set<String> uuids = new HashSet<>();
		List<ShoppingCartSample> filteredSamples = new ArrayList<>();
		for (ShoppingCartSample shoppingCartSample : samples) {
			if (shoppingCartSample.getSampleOwner() != null
					&& dataOwnerId == shoppingCartSample.getSampleOwner().getId()) {
				if (shoppingCartSample.getSampleSurvey().getAvailability().equals(availability)) {
					uuids.add(shoppingCartSample.getSampleUUID().toString());
					filteredSamples.add(shoppingCartSample);
				}
			}
		}
		// Turboveg ids come back keyed by sample UUID string; a UUID missing from the result
		// prints as "null" in the third column.
		Map<String, String> uuidsTurbovegids = sampleModelImpl.getSampleTurbovegIdsBySampleUuids(uuids, dataOwnerId,
				availability.toString());
		StringBuilder csvContent = new StringBuilder();
		// Semicolon-separated, with one header row and one row per filtered sample in cart order.
		csvContent.append("Projektname;Plot Uuid;Plot TurbovegId\n");
		for (ShoppingCartSample shoppingCartSample : filteredSamples) {
			csvContent.append(shoppingCartSample.getSampleSurvey().getTitle() + ";");
			csvContent.append(shoppingCartSample.getSampleUUID() + ";");
			csvContent.append(uuidsTurbovegids.get(shoppingCartSample.getSampleUUID().toString()) + "\n");
		}

		// The file name combines cart UUID, owner id and availability text, e.g. owner 7 gives
		// plots_<uuid>_7_<availability>.csv, so each owner and availability gets its own file.
		try (FileWriter fileWriter = new FileWriter(lordarelCsvDir + "/" + "plots_" + shoppingCart.getUuid() + "_"
				+ dataOwnerId + "_" + availability.toString() + ".csv")) {

			fileWriter.write(csvContent.toString());
		} catch (Exception e) {
			throw new RenbebexException(RenbebexError.SAVING_DATA_ERROR, "Failure saveing proposal csv-file", e);
		}
	}

	/**
	 * For each of the owner's clearings, counts cart samples with that owner id, this availability
	 * and the clearing's survey id. Example: three matching samples in survey 12 give the clearing
	 * for survey 12 a count of 3.
	 */
	private void countNumberOfPlots(List<ShoppingCartSample> samples, Map.Entry<Person, List<Clearing>> entry,
			SurveyHeader.Availability availability) {

		List<Clearing> clearings = entry.getValue();
		Person dataOwner = entry.getKey();

		for (Clearing clearing : clearings) {
			List<ShoppingCartSample> filteredSamples = new ArrayList<>();
			for (ShoppingCartSample shoppingCartSample : samples) {
				if (shoppingCartSample.getSampleOwner() != null
						&& dataOwner.getId() == shoppingCartSample.getSampleOwner().getId()) {
					if (shoppingCartSample.getSampleSurvey().getAvailability().equals(availability)) {
						if (shoppingCartSample.getSampleSurvey().getId() == clearing.getSurvey().getId()) {
							filteredSamples.add(shoppingCartSample);
						}
					}
				}
			}
			// Changes the clearing object shared with the cart, which the mapped email later
			// reads.
			clearing.setNumberOfPlots(filteredSamples.size());
		}
	}
	
	/**
	 * Collects clearings already ACCEPTED and sends one batch email per distinct survey owner.
	 * Accepted clearings whose survey has no owner fall out in sortForDataOwners, and with none
	 * accepted no email is sent.
	 */
	private void sendBatchEmailForAutomaticallyAcceptedClearings(ShoppingCart shoppingCart) {
		Collection<Clearing> clearings = shoppingCart.getClearings();
		Collection<Clearing> acceptedClearings =  new ArrayList<Clearing>();
		
		for(Clearing clearing : clearings) {
			if(clearing.getStatus() == ClearingHeader.Status.ACCEPTED) {
				acceptedClearings.add(clearing);
			}
		}
		
		Collection<ArrayList<Clearing>> sortedForDataOwnerAcceptedClearings = sortForDataOwners(acceptedClearings);
		
		for(Collection<Clearing> oneDataOwnerAcceptedClearings : sortedForDataOwnerAcceptedClearings) {
			emailCreator.sendClearingHeadersBatchEmail(oneDataOwnerAcceptedClearings);
		}
	}
	
	/**
	 * Group order follows HashSet iteration over owners, not cart order; inside a group, clearings
	 * keep their original order.
	 */
	private Collection<ArrayList<Clearing>> sortForDataOwners(Collection<Clearing> unsortedClearings) {
		Collection<ArrayList<Clearing>> sortedForDataOwnerClearings = new ArrayList<ArrayList<Clearing>>();

		Set<Person> surveyOwners = findDataOwners(unsortedClearings);
		
		for(Person surveyOwner : surveyOwners) {
			ArrayList<Clearing> oneDataOwnerClearings = new ArrayList<Clearing>();
			for(Clearing clearing : unsortedClearings) {
				if(surveyOwner.equals(clearing.getSurvey().getOwner())) {
						oneDataOwnerClearings.add(clearing);
				}
			}
			sortedForDataOwnerClearings.add(oneDataOwnerClearings);	
		}
		
		return sortedForDataOwnerClearings;
	}
	
	private Set<Person> findDataOwners(Collection<Clearing> unsortedClearings) {
		Set<Person> surveyOwners = new HashSet<>();
		for (Clearing clearing : unsortedClearings) {
			if (clearing.getSurvey().getOwner() != null) {
				surveyOwners.add(clearing.getSurvey().getOwner());
			}
		}
		
		return surveyOwners;
	}

	@Override
	public Collection<Class<? extends BaseType>> getTypes() {
		return supportedTypes;
	}

	public void setEmailCreator(EmailCreator emailCreator) {
		this.emailCreator = emailCreator;
	}

	/**
	 * A "/" is appended when paths are built, so the directory is given without a trailing
	 * separator.
	 */
	public void setLordarelProposalsDir(String lordarelProposalsDir) {
		this.lordarelProposalsDir = lordarelProposalsDir;
	}

	public void setPdfModelImpl(PdfModelImpl pdfModelImpl) {
		this.pdfModelImpl = pdfModelImpl;
	}

	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	public void setLordarelCsvDir(String lordarelCsvDir) {
		this.lordarelCsvDir = lordarelCsvDir;
	}

	public void setSampleModelImpl(SampleModel sampleModelImpl) {
		this.sampleModelImpl = sampleModelImpl;
	}

}
