package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * A Turboveg header attribute of a sample (e.g. releve_nr, udf_elevation). The value is typed
 * by the attribute type: Integer for {@value #TYPE_INTEGER}, Float for {@value #TYPE_FLOAT},
 * String otherwise.
 * <p>
 * Stored form: the attributes of a sample joined by {@value #ATTRIBUTE_SEPARATOR}, each as
 * "type###name###description###value" (see {@link #toJoinedString()}).
 */
public class TurbovegAttribute implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final int TYPE_INTEGER = 1;

    private static final int TYPE_FLOAT = 2;

    private static final String ATTRIBUTE_SEPARATOR = "@@@";

    private static final String FIELD_SEPARATOR = "###";

    private final int type;

    private final String name;

    private final String description;

    private final Object value;


    /**
     * @param value the value as text, converted according to the type
     */
    public TurbovegAttribute(int type, String name, String value)
    {
        this(type, name, null, value);
    }


    private TurbovegAttribute(int type, String name, String description, String value)
    {
        this.type = type;
        this.name = name;
        this.description = description;
        this.value = parseValue(type, value);
    }


    private static Object parseValue(int type, String value)
    {
        switch (type)
        {
        case TYPE_INTEGER:
            return Integer.valueOf(value.trim());
        case TYPE_FLOAT:
            return Float.valueOf(value.trim());
        default:
            return value;
        }
    }


    /**
     * Parses the stored form of a sample's attributes; empty for a blank text.
     *
     * @throws NumberFormatException if a numeric value is malformed
     * @throws IllegalArgumentException if an attribute lacks one of its four fields
     */
    public static List<TurbovegAttribute> fromString(String text)
    {
        List<TurbovegAttribute> attributes = new ArrayList<>();
        for (String joined : StringUtils.splitByWholeSeparator(StringUtils.defaultString(text),
            ATTRIBUTE_SEPARATOR))
        {
            String[] fields = StringUtils.splitByWholeSeparatorPreserveAllTokens(joined,
                FIELD_SEPARATOR, 4);
            if (fields.length != 4)
                throw new IllegalArgumentException("Not a turboveg attribute: " + joined);
            attributes.add(new TurbovegAttribute(Integer.parseInt(fields[0].trim()), fields[1],
                StringUtils.trimToNull(fields[2]), fields[3]));
        }
        return attributes;
    }


    /**
     * This attribute in the stored form, without the attribute separator.
     */
    public String toJoinedString()
    {
        return type + FIELD_SEPARATOR + name + FIELD_SEPARATOR
            + StringUtils.defaultString(description) + FIELD_SEPARATOR + Objects.toString(value, "");
    }


    public String getName()
    {
        return name;
    }


    public String getDescription()
    {
        return description;
    }


    /**
     * Name of the value type: "INTEGER", "FLOAT" or "STRING".
     */
    public String getType()
    {
        switch (type)
        {
        case TYPE_INTEGER:
            return "INTEGER";
        case TYPE_FLOAT:
            return "FLOAT";
        default:
            return "STRING";
        }
    }


    public Object getValue()
    {
        return value;
    }
}
