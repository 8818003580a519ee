/*
 * Extends WS_ShoppingCartHeader with a list of plot headers, written as plot elements inside a
 * plots wrapper.
 */
package de.ixrolix.renbebex.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class WS_ShoppingCart extends WS_ShoppingCartHeader {
	/**
	 * Starts as an empty list, so getPlots returns non-null unless setPlots has stored null.
	 */
	private List<WS_PlotHeader> plots = new ArrayList<>();

	@XmlElementWrapper(name = "plots")
	@XmlElement(name = "plot")
	public List<WS_PlotHeader> getPlots() {
		return plots;
	}

	public void setPlots(List<WS_PlotHeader> plots) {
		this.plots = plots;
	}
}
