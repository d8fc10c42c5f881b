/*
 * Maps each language-resource kind to its database table name through getName; ZWITEMSYW and
 * T_ZWITEMSYW resolve to the same table.
 */
package com.syrotro.ecp.service.internal.i18n;

public enum TableEnum {
	LANGUAGE("ECP_LANGUAGE")
	,ZWITEMSYW("T_ZW_ZWITEMSYW_LAN")
	, T_ZWITEMSYW("T_ZW_ZWITEMSYW_LAN")
	, XTYWDJXM("ECP_LAN_BASEDICT")
	, XTENUMBANK("T_XT_XTENUMBANK_LAN")
	, XTITEMSYW("T_XT_XTITEMSYW_LAN")
	, XTITEMSYS("T_YS_XTITEMSYS_LAN")
	, XTITEMSDX("T_XT_XTITEMSDX_LAN");
	
	private String tableName;
	private TableEnum(String t){tableName = t;}
	public String getName(){return tableName;}
}
