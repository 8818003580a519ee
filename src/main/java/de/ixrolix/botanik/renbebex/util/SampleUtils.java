/*
 * Links occurrences and their samples in both directions: one method picks the distinct samples,
 * and the other fills each sample's occurrence list.
 */
package de.ixrolix.botanik.renbebex.util;

import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SampleUtils {

	public static List<Sample> group(Collection<Occurrence> occurrences) {
		Map<UUID, Sample> samples = new HashMap<>();
		for (Occurrence occurrence : occurrences) {
			// The first sample instance seen for each UUID wins, and the result order follows the
			// hash map rather than the input.
			if (!samples.containsKey(occurrence.getSample().getUuid()))
				samples.put(occurrence.getSample().getUuid(),
						occurrence.getSample());
		}
		return new ArrayList<>(samples.values());
	}

	public static void addOccurrencesToSamples(Collection<Occurrence> occurrences) {
		// Only the first occurrence's sample is checked; if its list is non-empty, the whole
		// collection counts as already linked, so a repeated call adds no duplicates.
		if(occurrences.isEmpty() || !occurrences.iterator().next().getSample().getOccurrences().isEmpty())
			//optimization
			return;
		//TODO check this solution
		for (Occurrence occurrence : occurrences) {
			occurrence.getSample().getOccurrences().add(occurrence);
		}
	}

}
