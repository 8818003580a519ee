// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a website
// (portal) registered with the warehouse, with the sharing options it shares its records for.
package org.jalvoNix.types;

import java.util.Set;

import org.jalvoNix.SharingOption;

public class Website extends IndiciaType {

	private final String title;

	private final String url;

	private final Set<SharingOption> sharing;

	public Website(int id, String title, String url, Set<SharingOption> sharing) {
		setId(id);
		this.title = title;
		this.url = url;
		this.sharing = sharing;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public Set<SharingOption> getSharing() {
		return sharing;
	}
}
