package de.ixrolix.botanik.renbebex.types;

import java.util.List;

/**
 * Root object of the XML export; XStream writes the field names as element names.
 */
public class XmlDump
{
    private final List<SurveyDump.DumpHeader> headers;
    private final List<SurveyDump.DumpData> data;


    public XmlDump(final List<SurveyDump.DumpHeader> headers, final List<SurveyDump.DumpData> data)
    {
        this.headers = headers;
        this.data = data;
    }
}
