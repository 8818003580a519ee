/*
 * Reads two files of numeric ids and prints one SQL INSERT per id to standard output, giving each
 * row a freshly generated random UUID as its text value. The first file yields sample attribute
 * rows and the second yields occurrence attribute rows, with all sample rows printed first. Every
 * row uses today's date and user id 1 for both created and updated fields. Lines that are blank or
 * not all digits after trimming are silently skipped.
 */
package org.torvovan.uuid;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class CreateUUIDs {

	public static void main(String[] args) throws Exception {
		// Exactly two paths are required; otherwise the program exits with status 1 before opening
		// either file.
		if(args.length != 2) {
			System.out.println("call with sampleFile and occurrenceFile as parameter");
			System.exit(1);
		}
		BufferedReader sampleIdIn = new BufferedReader(new FileReader(args[0]));
		BufferedReader occurrenceIdIn = new BufferedReader(new FileReader(args[1]));
		try {
			// The date is computed once, so every row printed in one run carries the same date.
			String date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
			String line = null;
			while( (line = sampleIdIn.readLine()) != null) {
				// isNumeric accepts the empty string, so blank lines are skipped explicitly
				if(StringUtils.isNotBlank(line) && StringUtils.isNumeric(line.trim())) {
					StringBuilder sb = new StringBuilder("INSERT INTO indicia.sample_attribute_values ( sample_id, sample_attribute_id, text_value, created_on, created_by_id, updated_on, updated_by_id, deleted) ");
					sb.append("VALUES (");
					sb.append(line.trim());
					sb.append(", 27, '");
					// A new UUID is generated per row, so an id repeated in the input still gets a
					// distinct value.
					sb.append(UUID.randomUUID().toString());
					sb.append("', '");
					sb.append(date);
					sb.append("', 1, '");
					sb.append(date);
					// Each statement ends with a semicolon and newline, so the output can be run
					// as one SQL script.
					sb.append("', 1, FALSE ); \n");
					System.out.print(sb.toString());
				}
			}
			while( (line = occurrenceIdIn.readLine()) != null) {
				if(StringUtils.isNotBlank(line) && StringUtils.isNumeric(line.trim())) {
					// This has the same layout as the sample insert and differs only in the table,
					// the id column and the attribute id.
					StringBuilder sb = new StringBuilder("INSERT INTO indicia.occurrence_attribute_values ( occurrence_id, occurrence_attribute_id, text_value, created_on, created_by_id, updated_on, updated_by_id, deleted) ");
					sb.append("VALUES (");
					sb.append(line.trim());
					sb.append(", 10, '");
					sb.append(UUID.randomUUID().toString());
					sb.append("', '");
					sb.append(date);
					sb.append("', 1, '");
					sb.append(date);
					sb.append("', 1, FALSE ); \n");
					System.out.print(sb.toString());
				}
			}
		} finally {
			// closeQuietly suppresses close errors, so a failure on the first reader does not stop
			// the second from being closed.
			IOUtils.closeQuietly(sampleIdIn);
			IOUtils.closeQuietly(occurrenceIdIn);
		}
	}

}
