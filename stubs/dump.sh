#!/bin/sh
# Stands in for dump.sh, the export of the Indicia warehouse database (not to be had here).
# Reads the warehouse tables as '|'-separated files (no header line) from the directory in
# $WAREHOUSE_DATA (default ./warehouse):
#   surveys.txt                      id|parent_id|deleted
#   samples.txt                      id|survey_id|date_start|date_end|date_type|geom|centroid|deleted
#   sample_attribute_values.txt      sample_id|sample_attribute_id|value
#   occurrences.txt                  id|sample_id|taxon|external_key|deleted
#   occurrence_attribute_values.txt  occurrence_id|occurrence_attribute_id|value
# and writes, into the working directory, for the root survey (0: for every survey) and each of
# its non-deleted descendants <id>_header.csv (uuid|date_start|date_end|date_type|geom|centroid|
# cover scale, one line per sample) and <id>_data.csv (uuid|taxon|GermanSL number: the external key
# without a "GermanSL-" prefix|layer|cover mean|cover code, one line per occurrence), each covering
# the survey and its descendants.
# Arguments: root survey id, then the attribute ids of sample uuid, occurrence cover min, cover
# max, layer, cover code and sample cover scale name.
set -e
[ $# -eq 7 ] || { echo "usage: dump.sh rootSurvey uuidAttr coverMinAttr coverMaxAttr layerAttr coverCodeAttr coverScaleAttr" >&2; exit 2; }
in=${WAREHOUSE_DATA:-./warehouse}
awk -F'|' -v OFS='|' -v root="$1" -v uuid="$2" -v cmin="$3" -v cmax="$4" -v layer="$5" \
	-v ccode="$6" -v cscale="$7" '
FILENAME ~ /surveys.txt$/ { if ($3 == "false") { parent[$1] = $2; live[$1] = 1 }; next }
FILENAME ~ /sample_attribute_values.txt$/ { sattr[$1, $2] = $3; next }
FILENAME ~ /samples.txt$/ { if ($8 == "false") { ssurvey[$1] = $2; sline[$1] = $3 OFS $4 OFS $5 OFS $6 OFS $7 }; next }
FILENAME ~ /occurrence_attribute_values.txt$/ { oattr[$1, $2] = $3; next }
FILENAME ~ /occurrences.txt$/ { if ($5 == "false") { osample[$1] = $2; k = $4; sub(/^GermanSL-/, "", k); oline[$1] = $3 OFS k }; next }
# the surveys (root and its descendants) a sample of survey s is dumped into, or "" outside the
# tree; root 0 stands for all surveys
function chain(s,   c) {
	c = ""
	while (s in live) { c = c " " s; if (s == root) return c; s = parent[s] }
	return s == root ? c : ""
}
END {
	for (s in live) if (chain(s) != "") { printf "" > (s "_header.csv"); printf "" > (s "_data.csv") }
	for (id in ssurvey) {
		n = split(chain(ssurvey[id]), targets, " ")
		for (i = 1; i <= n; i++) print sattr[id, uuid], sline[id], sattr[id, cscale] > (targets[i] "_header.csv")
	}
	for (id in osample) {
		smp = osample[id]
		if (!(smp in ssurvey)) continue
		mean = ""
		if ((id, cmin) in oattr && (id, cmax) in oattr) mean = (oattr[id, cmin] + oattr[id, cmax]) / 2
		n = split(chain(ssurvey[smp]), targets, " ")
		for (i = 1; i <= n; i++) print sattr[smp, uuid], oline[id], oattr[id, layer], mean, oattr[id, ccode] > (targets[i] "_data.csv")
	}
}' "$in/surveys.txt" "$in/sample_attribute_values.txt" "$in/samples.txt" \
	"$in/occurrence_attribute_values.txt" "$in/occurrences.txt"
