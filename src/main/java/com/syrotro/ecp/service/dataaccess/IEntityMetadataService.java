/*
 * Looks up mapping facts about entities: property types, table and column names, primary keys,
 * referenced entities and foreign-key columns. Most lookups come in pairs, one keyed by entity
 * class name and one by Class. EntityDAO uses getPrimaryKeyColumn to detect a multi-column key and
 * getPrimaryKeyProperty for the key's property name.
 */
package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.service.entity.EntityMetadata;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IEntityMetadataService {
	public EntityMetadata getEntityMetadata(String entityClassName);
	
	public Class<?> getPropertyTypeByPropertyName(String entityClassName, String propertyName);
	
	public Class<?> getPropertyTypeByPropertyName(Class<?> clz, String propertyName);
	
	public String getColumnByProperty(String entityClassName, String propertyName);
	
	public String getColumnByProperty(Class<?> clz, String propertyName);
	
	public String getPropertyByColumn(String entityClassName, String tableColumn);
	
	public String getPropertyByColumn(Class<?> clz, String tableColumn);
	
	public Class<?> getPropertyTypeByColumn(String entityClassName, String tableColumn);
	
	public Class<?> getPropertyTypeByColumn(Class<?> clz, String tableColumn);
	
	public String getDbTableName(String entityClassName);
	
	public String getDbTableName(Class<?> clz);
	
	public String getRefEntityName(String entityName, String refPropertyName);
	
	/**
	 * EntityDAO compares this result with the first key object's class name to choose per-key
	 * calls over batched IN queries. Otherwise it uses the result as the property in those
	 * queries.
	 */
	@Deprecated
	public String getPrimaryKeyProperty(String entityClassName);

	@Deprecated
	public String getPrimaryKeyProperty(Class<?> clz);

    public String[] getPrimaryKeyPropertys(String entityClassName);

    public String[] getPrimaryKeyPropertys(Class<?> clz);
    
    public Class<?> getPropertyKeyTypeByEntityName(String entityClassName);

	/**
	 * EntityDAO treats an array longer than one as a multi-column key.
	 */
	public String[] getPrimaryKeyColumn(String entityClassName);
	
	public String[] getPrimaryKeyColumn(Class<?> clz);
	
    public List<String> getDbCellNames(String entityClassName);
    
    public List<String> getDbCellNames(Class<?> clz);
    
	/**
	 * 检测指定的表名是否存在
	 * 
	 * @param dbTableName
	 */
	public boolean isExistTableName(final String dbTableName);
	
	/**
	 * 获取实体属性的外键Map
	 * @param entityName 类名，例如：com.syrotro.ecp.service.entity.sysfault.Notice
	 * @param propertyName 主类属性名，例如： isDeleted
	 * @return Map<String, String> key:  外键属性名 ， value:  外键列名
	 */
	public Map<String, String> getRefFkMap(String entityName, String propertyName);
	
	/**
	 * @descrption 判断实体的属性名是否动态添加，如果存在于实体的注解中，返回false
	 * @param entityClassName 实体类名
	 * @param propertyName 属性名
	 * @return    存在返回false 
	 */
	public boolean isDynamicProperty(String entityClassName, String propertyName);

    public Set<String> getAllDbTableName();	
}
