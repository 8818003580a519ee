/*
 * Exposes the creator's enable flag and both map runs as plain operations, delegating each call to
 * the injected creator without further logic.
 */
package de.lordarel.maps;

import org.springframework.beans.factory.annotation.Autowired;

public class LordarelMapsMbean {

	@Autowired
	private LordarelMapsCreator lordarelMapsCreator;

	public void setCreateMaps(boolean createMaps) {
		lordarelMapsCreator.setCreateMaps(createMaps);
	}

	public void createMaps() {
		lordarelMapsCreator.createMaps();
	}

	public void createMapForSurvey(int surveyId) {
		lordarelMapsCreator.createMap(surveyId);
	}

	public boolean isEnabled() {
		return lordarelMapsCreator.isEnabled();
	}
}
