/*
 * Declares listing of all layers and lookup of one layer by its abbreviation.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Layer;

import java.util.List;

public interface VegetationLayerModel {

    public List<Layer> findAllLayers();

    public Layer getByAbbreviation(String layerAbbreviation);
}
