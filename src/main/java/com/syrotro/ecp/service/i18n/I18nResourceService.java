package com.syrotro.ecp.service.i18n;

import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.model.IValueObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * <pre>
 * 国际化资源服务
 * </pre>
 *
 */
public interface I18nResourceService {

    /**
     * 获取国际化文本
     *
     * <pre>
     * 与getI18nResourceMessage使用方式和参数相同。获取国际化文本
     * </pre>
     *
     * @param key
     * @return
     */
    public abstract String getExceptionResourceMessage(String key);

    /**
     * 获取国际化文本
     *
     * <pre>
     * 与getI18nResourceMessage使用方式和参数相同。获取国际化文本，key:获取的国际化文本的key他会根据当前环境的语言环境获取到相对的文本
     * 参数格式用{0}、{1}
     * </pre>
     *
     * @param key 例如：test.test.test
     * @param params 例如{"test1","test2"}
     * @return
     */
    public abstract String getExceptionResourceMessage(String key,
                                                       Object... params);

    /**
     * 获取国际化文本
     * 
     * <pre>
     * 获取国际化文本，key:获取的国际化文本的key他会根据当前环境的语言环境获取到相对的文本
     * </pre>
     *
     * @param key 例如：test.test.test
     * @return
     */
    public abstract String getI18nResourceMessage(String key);

    /**
     * 获取国际化文本
     *
     * <pre>
     * 获取国际化文本，key:获取的国际化文本的key他会根据当前环境的语言环境获取到相对的文本
     * 参数格式用：{0}、{1}
     * </pre>
     *
     * @param key 例如：test.test.test
     * @param params 例如：{"test1","test2"}
     * @return
     */
    public abstract String getI18nResourceMessage(String key,
                                                  Object... params);

    /**
     * 获取国际化文本
     *
     * <pre>
     * 获取国际化文本（获取所有语言的国际化文本）
     * </pre>
     *
     * @param key 例如：test.test.test
     * @return
     */
    public abstract String getI18nResourceMessageBatch(String key);

    /**
     * 获取国际化文本
     *
     * <pre>
     * 获取国际资源文本在指定值对象中
     * </pre>
     *
     * @param obj 要设置国际化文本的值对象
     * @param params 要获取的国际化文本的属性名
     * @return
     */
    public abstract <V extends IValueObject> V getResourceMessage(V obj,
                                                                  String params);

    /**
     * 获取国际化
     *
     * <pre>
     * 获取国际化文本，key:获取的国际化文本的key他会根据当前环境的语言环境获取到相对的文本
     * </pre>
     *
     * @param params
     * @return
     */
    public abstract <V extends IValueObject> V getResourceMessage(Locale locale,
                                                                  V obj,
                                                                  String params);

    /**
     * 获取国际化文本
     *
     * <pre>
     * 返回所有语言国际化字段值
     * </pre>
     *
     * @param key
     * @param locale
     * @return
     */
    public abstract String localizedStringByDB(String key, Locale locale,
                                               String param);

    /**
     *
     * <pre>
     * 判断国际化字段是否存在
     * </pre>
     *
     * @param key
     * @param locale
     * @param param
     * @return
     */
    public abstract boolean existsLocalizedString(String key, Locale locale,
                                                  String param);

    /**
     *
     * <pre>
     * 更新国际化字段值 </pre>
     *
     * @param key
     * @param locale
     * @param param
     * @param value
     * @return
     */
    public abstract boolean updateLocalizedString(String key, Locale locale,
                                                  String param, String value);

    /**
     *
     * <pre>
     * 插入国际化文本 </pre>
     *
     * @param key
     * @param locale
     * @param param
     * @param value
     * @return
     */
    public abstract boolean insertLocalizedString(String key, Locale locale,
                                                  String param, String value);

    /**
     *
     * <pre>
     * 删除国际化文本 </pre>
     *
     * @param key
     * @param locale
     * @param param
     * @return
     */
    public abstract boolean deleteLocalizedString(String key, Locale locale,
                                                  String param);

    /**
     *
     * <pre>
     * 批量获取国际化文本 </pre>
     *
     * @param tableName
     * @param locale
     * @param param
     * @return
     */
    public abstract Map<String, String> localizedListStringByDB(String tableName,
                                                                Locale locale,
                                                                List<String> param);

    /**
     *
     * <pre>
     * 批量获取国际化文本 </pre>
     * 
     * @param tableName
     * @param locale
     * @param param
     * @return
     */
    public abstract List<String> localizedStringByDB(String tableName,
                                                     Locale locale,
                                                     List<String> param);

    /**
     * Gives access to the loaded resource tables; the meaning of the outer and inner map keys is
     * set by the implementation.
     */
    public abstract Map<String, Map<String, Object>> getResMap();
    

    /**
     * Resource configuration, keyed the same way as getResMap.
     */
    public abstract Map<String,Map<String,Object>> getResConfigMap();
    
    /**
     * Cache of resource text read from the database, mapping key to text.
     */
    public abstract ICache<String, String> getDBResourceCache();
    
    
    
    
    
    /**
     * 
     * <pre>根据语言编码找到语言ID
     </pre>
     * @param langCode
     * @return
     */
    public int getLangIdByCode(String langCode);
    
    /**
     * 
     * <pre>
     * 获取运行时语言字典和国际化字段的列表
     * </pre>
     * @param dicCode
     * @param locale
     * @param fnames
     */
    public abstract Map<String,String> transRuntimeFnames(String dicCode,Locale locale,List<String> fnames);
    
    /**
     * 
     * <pre>
     * 获取设计态语言字典和国际化字段的列表
     * </pre>
     * @param dicCode
     * @param locale
     * @param fnames
     */
    public abstract Map<String,String> transDesignFnames(String dicCode,Locale locale,List<String> fnames);
    
    
    /**
     * 
     * <pre>
     * 校验批量获取数据字典国际化字段的数组和查询出来的数量是否一致
     * </pre>
     * @param dicCode
     * @param fnames
     * @return
     */
    public abstract Map<String,Boolean> checkDicFnamesCount(String dicCode,List<String> fnames);
    
    
    /**
     * 
     * <pre>
     * 推送运行时语言缓存，lan==null,表示推送所有语言缓存
     * </pre>
     * @param lan
     * @param values
     */
    public void pushRuntimeLanCache(Locale lan,Map<String,String> values);
    
    
    /**
     * 
     * <pre>
     * 推送设计态语言缓存，lan==null,表示推送所有语言缓存
     * </pre>
     * @param lan
     * @param values
     */
    public void pushDesignLanCache(Locale lan,Map<String,String> values);
    
    
    /**
     * 重置语言缓存
     */
    public void resetLanguageCache();
    
    /**
     * 清除各种多语言相关的缓存
     */
    public void cleanMutilingualCache();

    /**
     * 根据语言编码获得语言ID
     * @param locale
     * @return
     */
    public Integer getLanIdByCode(Locale locale);
    
}
