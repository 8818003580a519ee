/*
 * An importer that reads through a BDEImporterDao and then marks every occurrence of each read
 * sample as COMPLETE.
 */
package de.ixrolix.botanik.renbebex.importer;

import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;

import org.calrolin.importer.bde.BDEImporterDao;
import org.springframework.beans.factory.annotation.Autowired;

public class BDEImporter extends AbstractImporter
{

	@Autowired
	private BDEImporterDao importerDao;

	@Override
	ImporterDao getImporterDao()
	{
		return importerDao;
	}

	@Override
	public void applyDefaults(Sample sample)
	{
		sample.getOccurrences()
				.forEach(occurrence -> occurrence
						.setRecordStatus(Occurrence.RecordStatus.COMPLETE));
	}

	/**
	 * Allows setting the DAO directly instead of through autowiring.
	 */
	public void setImporterDao(BDEImporterDao importerDao)
	{
		this.importerDao = importerDao;
	}

}
