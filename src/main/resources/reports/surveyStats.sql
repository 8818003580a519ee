SELECT su.id AS survey_id,
	COUNT(DISTINCT s.id) AS sample_count,
	COUNT(DISTINCT o.id) AS occurrence_count,
	COUNT(DISTINCT ttl.taxon_meaning_id) AS distinct_taxa,
	MIN(s.date_start) AS earliest_sample,
	MAX(s.date_end) AS latest_sample,
	LOCALTIMESTAMP AS updated_on,
	COUNT(DISTINCT CASE WHEN availability.text_value = 'FREE' THEN s.id END) AS free_sample_count,
	COUNT(DISTINCT CASE WHEN availability.text_value = 'EMBARGO' THEN s.id END) AS embargo_sample_count,
	COUNT(DISTINCT CASE WHEN availability.text_value = 'RESTRICTED' THEN s.id END) AS restricted_sample_count
FROM surveys su
	LEFT JOIN survey_attribute_values availability ON availability.survey_id = su.id AND availability.survey_attribute_id = #survey_attribute_id_availability# AND availability.deleted = false
	LEFT JOIN samples s ON s.survey_id = su.id AND s.deleted = false
	LEFT JOIN occurrences o ON o.sample_id = s.id AND o.deleted = false
	LEFT JOIN taxa_taxon_lists ttl ON ttl.id = o.taxa_taxon_list_id
WHERE su.id = #survey_id# AND su.deleted = false
GROUP BY su.id
