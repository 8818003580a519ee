/*
 * Fetches the terms of one term list in a fixed language and turns each TermListTerm into a Term
 * holding its id and text. The language comes from the language field, "eng" by default. getTerms
 * is marked cacheable under "termCache", so a repeated request for the same list can be answered
 * from the cache without calling IndiciaApi. The API is injected by Spring or set through
 * setIndiciaApi.
 */
package de.ixrolix.botanik.renbebex.model;

import com.googlecode.ehcache.annotations.Cacheable;

import de.ixrolix.botanik.renbebex.types.Term;

import java.util.ArrayList;
import java.util.List;

import org.jalvoNix.Filter;
import org.jalvoNix.IndiciaApi;
import org.jalvoNix.filter.TermListTermFields;
import org.jalvoNix.types.TermListTerm;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TermPickerModelImpl implements TermPickerModel {
	private static final Logger logger = LoggerFactory
	        .getLogger(TermPickerModelImpl.class);

	@Autowired
	private IndiciaApi indiciaApi;
	private String language = "eng";

	@Override
	@Cacheable(cacheName = "termCache")
	public List<Term> getTerms(long termListId) {
		// The filter combines the language code and the term list id, passed as a string.
		Filter f = new Filter();
		f.add(TermListTermFields.iso, language);
		f.add(TermListTermFields.termlist_id, String.valueOf(termListId));
		List<TermListTerm> tl = indiciaApi.findTermListTerm(f);
		List<Term> terms = new ArrayList<Term>();
		for (TermListTerm tlt: tl) {
			terms.add(new Term(tlt.getId(), tlt.getTerm()));
		}
		return terms;
	}

	public void setIndiciaApi(IndiciaApi indiciaApi) {
		this.indiciaApi = indiciaApi;
	}
}
