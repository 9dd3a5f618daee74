/*
 * Converts between Java type names, ModelFieldType values, SQL column types and the string form of
 * field values. parse maps a Java type name to a ModelFieldType by checking the lookup arrays
 * below in a fixed order. toSqlType maps that type to a column type. The two parseValue overloads
 * turn stored strings into typed objects and back again.
 */
package com.gardevik.common.model.common;

import com.gardevik.common.model.ModelException;
import com.gardevik.util.Utils;

import java.util.Date;

public class ModelFieldTypeHelper {

    public static final String TRUE_V = "true";
    public static final String FALSE_V = "false";

    /**
     * Lookup lists for parse; each holds both primitive names and fully qualified class names, so
     * "int", "long" and "java.lang.Short" all give MFT_INTEGER.
     */
    public static final String[] INTEGER_JAVA_TYPES = new String[] {"int", "java.lang.Integer",
				"long", "java.lang.Long",
				"short", "java.lang.Short"
		};

        public static final String[] STRING_JAVA_TYPES = new String[] {
                    "java.lang.String",
                    "char", "java.lang.Character"
        };

    public static final String[] FLOAT_JAVA_TYPES = new String[] {
                "java.lang.Float",
                "float",
                "double",
                "java.lang.Double"
        };

    public static final String[] BOOLEAN_JAVA_TYPES = new String[] {
                    "boolean", "java.lang.Boolean"
        };

    public static final String[] DATE_JAVA_TYPES = new String[] {
                    "java.util.Date"
        };

    public static final String[] COLLECTION_JAVA_TYPES = new String[] {
        "java.util.Collection", "java.util.List", "java.util.ArrayList"
};

	/**
	 * Only integer and float get their own SQL types; strings, dates, booleans, collections and
	 * objects all reach the default and become "text", so MFT_BOOLEAN gives "text".
	 */
	public static String toSqlType(ModelFieldType mft){
			String ret = new String();

			switch(mft) {
			case MFT_INTEGER:
				ret = "integer";
				break;
			case MFT_FLOAT:
				ret = "real";
				break;
			case MFT_STRING:
			case MFT_DATE:
			case MFT_BOOLEAN:
			default:
				ret = "text";
				break;
			}

			return ret;
	}

	/**
	 * Tries the lists in the order integer, string, float, boolean, date, collection and throws
	 * ModelException when none matches, so MFT_OBJECT is never returned here.
	 */
	public static ModelFieldType parse(String type) {
		ModelFieldType result;
		if(Utils.isInStrArray(type, INTEGER_JAVA_TYPES)) {
			result = ModelFieldType.MFT_INTEGER;
		}
		else if(Utils.isInStrArray(type, STRING_JAVA_TYPES)) {
			result = ModelFieldType.MFT_STRING;
		}
		else if(Utils.isInStrArray(type, FLOAT_JAVA_TYPES)) {
			result = ModelFieldType.MFT_FLOAT;
		}
		else if(Utils.isInStrArray(type, BOOLEAN_JAVA_TYPES)) {
			result = ModelFieldType.MFT_BOOLEAN;
		}
		else if(Utils.isInStrArray(type, DATE_JAVA_TYPES)) {
			result = ModelFieldType.MFT_DATE;
		}
		else if(Utils.isInStrArray(type, COLLECTION_JAVA_TYPES)) {
			result = ModelFieldType.MFT_COLLECTION;
		}
		else {
			throw new ModelException(String.format("Cann't parse type: %s", type));
		}
		return result;
	}

    /**
     * Turns a stored string into the object for its type: Integer, Boolean, Date via Utils.toDate,
     * Float, or the string itself, while collections and objects give null. A non-numeric string
     * for integer or float throws NumberFormatException, e.g. "1.5" as MFT_INTEGER.
     */
    public static Object parseValue(ModelFieldType type, String s) {
        Object o = s;

        switch(type) {
            case MFT_INTEGER:
                o = Integer.valueOf(s);
                break;
            case MFT_BOOLEAN:
                // Only a case-insensitive "true" gives true; "1", "yes", an empty string or null
                // all give false.
                o = TRUE_V.equalsIgnoreCase(s);
                break;
            case MFT_DATE:
                o = Utils.toDate(s);
                break;
            case MFT_FLOAT:
                o = Float.valueOf(s);
                break;
            case MFT_STRING:
                o = s;
                break;
            default:
                o = null;
                s = null;
        }

        return o;
    }

    /**
     * Reverses the string-to-object overload. value must already be the boxed type for its case,
     * or the cast throws ClassCastException, so a Double passed as MFT_FLOAT fails. A null value
     * throws NullPointerException for integer, boolean and float. Collections and objects give
     * null.
     */
    public static String parseValue(ModelFieldType type, Object value) {
        String s;

        switch(type) {
            case MFT_INTEGER:
                s = ((Integer)value).toString();
                break;
            case MFT_BOOLEAN:
                s = (Boolean)value ? TRUE_V : FALSE_V;
                break;
            case MFT_DATE:
                s = Utils.toString((Date)value);
                break;
            case MFT_FLOAT:
                s = ((Float)value).toString();
                break;
            case MFT_STRING:
                s = (String)value;
                break;
            default:
                s = null;
        }

        return s;
    }
}
