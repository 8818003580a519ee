/*
 * Renders map images of covered MTB grid cells for surveys, either for every child survey of the
 * configured survey or for a single survey on demand. Each run builds a fresh PlotMap from a
 * shapefile and style, reuses it for all surveys in that run, and disposes it in a finally block.
 * Statistics come from StatisticsModel and child ids from SurveyModel, both injected or set
 * through setters. The remaining setters configure the output directory, the two image widths and
 * the enable flag.
 */
package de.lordarel.maps;

import com.vividsolutions.jts.io.ParseException;

import de.ixrolix.botanik.renbebex.model.StatisticsModel;
import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.types.SurveyStatistic;

import java.io.IOException;
import java.util.Set;

import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.mtbhelper.MTB;

public class LordarelMapsCreator {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(LordarelMapsCreator.class);

	private String destinationDir;

	/**
	 * This flag gates only createMaps(); createMap(int) runs whether it is set or not.
	 */
	private boolean createMaps = false;

	private int mapsFileWidth = 600;

	private int surveyId;

	private int thumbsFileWidth = 50;

	@Autowired
	private StatisticsModel statistics;

	@Autowired
	private SurveyModel surveyModel;

	public void createMaps() {
		if (createMaps) {
			LOGGER.info("Start creating project maps for lordarel.");
			PlotMap plotMap = null;
			try {
				plotMap = initPlotMap();
				Set<Integer> childSurveyIds = surveyModel
						.getChildSurveyIds(surveyId);
				// One PlotMap serves all children, and the first exception ends the loop, so later
				// children get no maps while images already written stay on disk.
				for (int childSurveyId : childSurveyIds) {
					createMap(plotMap, childSurveyId);
				}
			} catch (ParseException | IOException | FactoryException e) {
				LOGGER.error("Failure creating lordarel maps.", e);
			} finally {
				if (plotMap != null)
					plotMap.dispose();
			}
			LOGGER.info("Finished creating project maps for lordarel.");
		}
	}

	/**
	 * Unlike createMaps(), this runs even when disabled, and it logs failures instead of throwing
	 * them.
	 */
	public void createMap(int surveyId) {
		PlotMap plotMap = null;
		try {
			LOGGER.info("Start creating maps for survey {}.", surveyId);
			plotMap = initPlotMap();
			createMap(plotMap, surveyId);
		} catch (ParseException | IOException | FactoryException e) {
			LOGGER.error("Failure creating lordarel maps for survey {}.",
					surveyId, e);
		} finally {
			if (plotMap != null)
				plotMap.dispose();
		}
	}

	protected void createMap(PlotMap plotMap, int surveyId)
			throws NoSuchAuthorityCodeException, FactoryException,
			ParseException {
		SurveyStatistic surveyStatistic = statistics
				.loadSurveyStatistic(surveyId);
		// A null statistic produces no files for this survey, only a log line.
		if (surveyStatistic != null) {
			LOGGER.info("Create maps for survey {}.", surveyId);
			Set<MTB> mtbs = surveyStatistic.getCoveredMTBs();
			plotMap.setMTBs(mtbs);
			plotMap.drawMTBLayer(1);
			// For example, surveyId 42 gives destinationDir/42.png at mapsFileWidth and
			// destinationDir/42_thumb.png at thumbsFileWidth.
			plotMap.saveImage(destinationDir + "/" + surveyId + ".png",
					mapsFileWidth);
			plotMap.drawMTBLayer(12);
			plotMap.saveImage(destinationDir + "/" + surveyId + "_thumb.png",
					thumbsFileWidth);
		} else {
			LOGGER.info("No statistic for survey {} found.", surveyId);
		}
	}

	protected PlotMap initPlotMap() throws FactoryException, IOException {
		PlotMap plotMap = new PlotMap("Hoehenstufen Deutschland_WGS84.shp",
				"DE_HOEHEN.sld");
		// EPSG:900913 is the legacy code for spherical web Mercator, so both images are drawn in
		// that projection.
		plotMap.setCRS(CRS.decode("EPSG:900913"));
		return plotMap;
	}

	public void setCreateMaps(boolean createMaps) {
		this.createMaps = createMaps;
	}

	public void setDestinationDir(String destinationDir) {
		this.destinationDir = destinationDir;
	}

	public void setMapsFileWidth(int mapsFileWidth) {
		this.mapsFileWidth = mapsFileWidth;
	}

	public void setStatistics(StatisticsModel statistics) {
		this.statistics = statistics;
	}

	public void setThumbsFileWidth(int thumbsFileWidth) {
		this.thumbsFileWidth = thumbsFileWidth;
	}

	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}

	public void setSurveyModel(SurveyModel surveyModel) {
		this.surveyModel = surveyModel;
	}

	/**
	 * Reports the createMaps flag, which stays false until setCreateMaps(true) is called.
	 */
	public boolean isEnabled() {
		return createMaps;
	}
}
