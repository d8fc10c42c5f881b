package com.syrotro.ecp.service.tool.webservice;

/**
 * @类功能描述：功能:用来获取XSD类型的辅助工具类
 */
public class XSDType {

	/**
	 * Order must match the constants below: index i holds the name for INITCONST + i, so inserting
	 * or reordering a name shifts every mapping after it.
	 */
	private static final String[] typeNames = { "anyURI", "base64Binary",
			"boolean", "byte", "date", "dateTime", "gDay", "decimal",
			"double", "duration", "ENTITIES", "ENTITY", "float", "hexBinary",
			"ID", "IDREF", "IDREFS", "int", "integer", "language", "long",
			"gMonth", "gMonthDay", "Name", "NCName", "negativeInteger",
			"NMTOKEN", "NMTOKENS", "nonNegativeInteger", "nonPositiveInteger",
			"normalizedString", "NOTATION", "positiveInteger", "QName",
			"short", "string", "time", "token", "unsignedByte", "unsignedInt",
			"unsignedLong", "unsignedShort", "gYear", "gYearMonth", };

	/**
	 * Inits the const.
	 */
	public static final int INITCONST = 8450;

	/**
	 * The Constant ANYURI.
	 */
	public static final int ANYURI = INITCONST + 0;

	/**
	 * The Constant BASE64BINARY.
	 */
	public static final int BASE64BINARY = INITCONST + 1;

	/**
	 * The Constant BOOLEAN.
	 */
	public static final int BOOLEAN = INITCONST + 2;

	/**
	 * The Constant BYTE.
	 */
	public static final int BYTE = INITCONST + 3;

	/**
	 * The Constant DATE.
	 */
	public static final int DATE = INITCONST + 4;

	/**
	 * The Constant DATETIME.
	 */
	public static final int DATETIME = INITCONST + 5;

	/**
	 * The Constant GDAY.
	 */
	public static final int GDAY = INITCONST + 6;

	/**
	 * The Constant DECIMAL.
	 */
	public static final int DECIMAL = INITCONST + 7;

	/**
	 * The Constant DOUBLE.
	 */
	public static final int DOUBLE = INITCONST + 8;

	/**
	 * The Constant DURATION.
	 */
	public static final int DURATION = INITCONST + 9;

	/**
	 * The Constant ENTITIES.
	 */
	public static final int ENTITIES = INITCONST + 10;

	/**
	 * The Constant ENTITY.
	 */
	public static final int ENTITY = INITCONST + 11;

	/**
	 * The Constant FLOAT.
	 */
	public static final int FLOAT = INITCONST + 12;

	/**
	 * The Constant HEXBINARY.
	 */
	public static final int HEXBINARY = INITCONST + 13;

	/**
	 * The Constant ID.
	 */
	public static final int ID = INITCONST + 14;

	/**
	 * The Constant IDREF.
	 */
	public static final int IDREF = INITCONST + 15;

	/**
	 * The Constant IDREFS.
	 */
	public static final int IDREFS = INITCONST + 16;

	/**
	 * The Constant INT.
	 */
	public static final int INT = INITCONST + 17;

	/**
	 * The Constant INTEGER.
	 */
	public static final int INTEGER = INITCONST + 18;

	/**
	 * The Constant LANGUAGE.
	 */
	public static final int LANGUAGE = INITCONST + 19;

	/**
	 * The Constant LONG.
	 */
	public static final int LONG = INITCONST + 20;

	/**
	 * The Constant GMONTH.
	 */
	public static final int GMONTH = INITCONST + 21;

	/**
	 * The Constant GMONTHDAY.
	 */
	public static final int GMONTHDAY = INITCONST + 22;

	/**
	 * The Constant NAME.
	 */
	public static final int NAME = INITCONST + 23;

	/**
	 * The Constant NCNAME.
	 */
	public static final int NCNAME = INITCONST + 24;

	/**
	 * The Constant NEGATIVEINTEGER.
	 */
	public static final int NEGATIVEINTEGER = INITCONST + 25;

	/**
	 * The Constant NMTOKEN.
	 */
	public static final int NMTOKEN = INITCONST + 26;

	/**
	 * The Constant NMTOKENS.
	 */
	public static final int NMTOKENS = INITCONST + 27;

	/**
	 * The Constant NONNEGATIVEINTEGER.
	 */
	public static final int NONNEGATIVEINTEGER = INITCONST + 28;

	/**
	 * The Constant NONPOSITIVEINTEGER.
	 */
	public static final int NONPOSITIVEINTEGER = INITCONST + 29;

	/**
	 * The Constant NORMALIZEDSTRING.
	 */
	public static final int NORMALIZEDSTRING = INITCONST + 30;

	/**
	 * The Constant NOTATION.
	 */
	public static final int NOTATION = INITCONST + 31;

	/**
	 * The Constant POSITIVEINTEGER.
	 */
	public static final int POSITIVEINTEGER = INITCONST + 32;

	/**
	 * The Constant QNAME.
	 */
	public static final int QNAME = INITCONST + 33;

	/**
	 * The Constant SHORT.
	 */
	public static final int SHORT = INITCONST + 34;

	/**
	 * The Constant STRING.
	 */
	public static final int STRING = INITCONST + 35;

	/**
	 * The Constant TIME.
	 */
	public static final int TIME = INITCONST + 36;

	/**
	 * The Constant TOKEN.
	 */
	public static final int TOKEN = INITCONST + 37;

	/**
	 * The Constant UNSIGNEDBYTE.
	 */
	public static final int UNSIGNEDBYTE = INITCONST + 38;

	/**
	 * The Constant UNSIGNEDINT.
	 */
	public static final int UNSIGNEDINT = INITCONST + 39;

	/**
	 * The Constant UNSIGNEDLONG.
	 */
	public static final int UNSIGNEDLONG = INITCONST + 40;

	/**
	 * The Constant UNSIGNEDSHORT.
	 */
	public static final int UNSIGNEDSHORT = INITCONST + 41;

	/**
	 * The Constant GYEAR.
	 */
	public static final int GYEAR = INITCONST + 42;

	/**
	 * The Constant GYEARMONTH.
	 */
	public static final int GYEARMONTH = INITCONST + 43;

	/**
	 * The Constant LASTCONST.
	 */
	public static final int LASTCONST = INITCONST + 43;

	/**
	 * Check range.
	 * @param type
	 */
	private static void checkRange(int type) {
		// Any code from 8450 to 8493 inclusive is accepted; anything else, including -1 from
		// getType, throws here.
		if ((type < INITCONST) || (type > LASTCONST)) {
			throw new RuntimeException("给出的XSD类型参数值超出有效范围，不是一个已定义类型("+type+")");
		}
	}

	/**
	 * Gets the type name.
	 * @param type the type
	 * @return the type name
	 */
	public final static String getTypeName(int type) {
		checkRange(type);
		// Subtracting the base gives the array index, for example INT = 8467 gives index 17,
		// "int".
		return typeNames[type - INITCONST];
	}

	/**
	 * Checks if is numeric.
	 * @param type the type
	 * @return true, if is numeric
	 */
	public final static boolean isNumeric(int type) {
		checkRange(type);
		// Only these twelve codes count as numeric; INTEGER subtypes such as
		// POSITIVEINTEGER, and others return false.
		return (type == DECIMAL || type == INT || type == INTEGER
				|| type == LONG || type == BYTE
				|| type == FLOAT || type == DOUBLE || type == SHORT
				|| type == UNSIGNEDSHORT || type == UNSIGNEDINT
				|| type == UNSIGNEDLONG || type == UNSIGNEDBYTE);
	}

	/**
	 * Checks if is numeric.
	 * @param typeName the type name
	 * @return true, if is numeric
	 */
	public final static boolean isNumeric(String typeName) {
		// An unknown name makes getType return -1, so this throws instead of returning false.
		return isNumeric(getType(typeName));
	}

	/**
	 * Gets the type.
	 * @param typeName the type name
	 * @return the type
	 */
	public final static int getType(String typeName) {

		for (int i = 0; i < typeNames.length; i++) {
			// Matching ignores case, so "STRING" and "string" both resolve to STRING = 8485; the
			// first match in array order wins.
			if (typeNames[i].equalsIgnoreCase( typeName ))
				return INITCONST + i;
		}
		// -1 marks an unknown name and lies outside the valid range, so passing it to getTypeName
		// or isNumeric throws.
		return -1;
	}

}
