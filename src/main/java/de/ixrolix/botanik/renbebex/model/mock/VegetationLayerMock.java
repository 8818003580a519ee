/*
 * Stands in for the vegetation layer model with no layers: findAllLayers returns a new empty list
 * and getByAbbreviation returns null.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.VegetationLayerModel;
import de.ixrolix.botanik.renbebex.types.Layer;

import java.util.ArrayList;
import java.util.List;

public class VegetationLayerMock implements VegetationLayerModel {

	@Override
	public List<Layer> findAllLayers() {
		return new ArrayList<Layer>();
	}
	@Override
	public Layer getByAbbreviation(String layerAbbreviation) {
		return null;
	}
}
