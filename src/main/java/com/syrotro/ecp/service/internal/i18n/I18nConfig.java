/*
 * Holds the selectable languages as an ordered code-to-name map, seeded with three defaults and
 * replaced from the SYSTEM_LANGUAGE setting when that value is non-empty.
 */
package com.syrotro.ecp.service.internal.i18n;

import com.syrotro.ecp.service.tool.StringUtil;
import com.syrotro.ecp.service.tool.XtcsUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public final class I18nConfig {
	
	private static I18nConfig instance;
	
	private I18nConfig(){
		
		
		
	}
	public static I18nConfig getInstance(){
		if(instance==null){
			instance = new I18nConfig();
			
			
			//读取数据库信息覆盖
			initByDB();
			
		}
		return instance;
	}
	
	/**
	 * Static and returned directly by getLangMap, so every caller shares it and sees later
	 * initByDB rewrites.
	 */
	private static Map<String, String> langMap = new LinkedHashMap<String, String>();
	
	static{
		langMap.put("zh_CN", "简体中文");
		langMap.put("zh_TW", "繁体中文");
		langMap.put("en_US", "英文");
	}
	
	public static void initByDB(){
		//查询数据库：SYSTEM_LANGUAGE
		String settings = XtcsUtil.getConfigValueFromXtcs("SYSTEM_LANGUAGE");
		if(!StringUtil.isEmpty(settings)){
			langMap.clear();
			//例：zh_CN=简体中文,zh_TW=繁体中文,en_US=英语,ru_RU=俄语[切换语言语法]
			String[] langs = settings.split(",");
			String lang = null;
			String[] tmp = null;
			for(int i=0;i<langs.length;i++){
				lang = langs[i];
				// Each comma-separated entry must be code=name, e.g. "ru_RU=俄语"; an entry without
				// '=' throws ArrayIndexOutOfBoundsException, leaving the already cleared map only
				// partly filled.
				tmp = lang.split("=");
				langMap.put(tmp[0], tmp[1]);
			}
		}
	}
	
	public Map<String, String> getLangMap(){
		return langMap;
	}
}
