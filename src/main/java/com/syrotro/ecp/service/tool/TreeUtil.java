package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.dataaccess.CommonTreeQueryBuilder;
import com.syrotro.ecp.service.dataaccess.ICommonTreeDataFilter;
import com.syrotro.ecp.service.dataaccess.ICommonTreeQueryDao;
import com.syrotro.ecp.service.entity.AbstractEntity;

import java.util.List;

/**
 * 树结构工具类.<br>
 * <p>
 * 用于找到树型结构的所有祖先或者后代.
 *
 */
public final class TreeUtil implements IEcpToolLogic {
	/**
	 * Static-only helper with no instances.
	 */
	private TreeUtil() {

	}

	/**
	 * 根据节点的前缀树编号，查找所有可能的祖先节点。<br>
	 * <p>
	 * 		根据给定的classOfT多条 节点的前缀树编号，
	 * 		查找对应 所有可能的祖先节点。
	 * 
	 *
	 * @param key 节点表记录中，表示当前节点的属性名称.
	 * @param parentKey 节点表记录中，表示当前节点为父结点的属性名称.
	 * @param classOfT 要获取的目标节点对应的entity类
	 * @param dataFilter 针对数据进行过滤的过滤器
	 * @param ids 要计算祖先的各个节点编号
	 */
	public static <T extends AbstractEntity> List<T> findAncestors(String key,String parentKey,Class<T> classOfT,ICommonTreeDataFilter<T> dataFilter,String ...ids){
			// A new query object is built per call, so the key, parent key and filter set below
			// never leak between calls.
			ICommonTreeQueryDao<T> treeQuery = new CommonTreeQueryBuilder<T>().build(classOfT);
			treeQuery.setKey(key);
			treeQuery.setParentKey(parentKey);
			treeQuery.setDataFilter(dataFilter);			
			// Only a single id takes the single-value query. Null, empty and multi-id arrays all
			// go to findByStartWithMulti unchanged.
			if(ids != null && ids.length == 1){
				// The boolean true selects the ancestor direction; findDescendants passes false to
				// the same queries.
				return treeQuery.findByStartWith(ids[0], true);
			}else{
				return treeQuery.findByStartWithMulti(ids, true);
			}
				
	}

	/**
	 * 根据节点的前缀树编号，查找所有可能的后代节点。<br>
	 * <p>
	 * 		根据给定的classOfT多条 节点的前缀树编号，
	 * 		查找对应 所有可能的后代节点。
	 * 
	 *
	 * @param key 节点表记录中，表示当前节点的属性名称.
	 * @param parentKey 节点表记录中，表示当前节点为父结点的属性名称.
	 * @param classOfT 要获取的目标节点对应的entity类
	 * @param dataFilter 针对数据进行过滤的过滤器
	 * @param ids 要计算后代的各个节点编号
	 */
	public static <T extends AbstractEntity> List<T> findDescendants(String key,String parentKey,Class<T> classOfT,ICommonTreeDataFilter<T> dataFilter,String ...ids){

		// Same setup as findAncestors; only the direction flag passed to the query differs.
		ICommonTreeQueryDao<T> treeQuery = new CommonTreeQueryBuilder<T>().build(classOfT);
		treeQuery.setKey(key);
		treeQuery.setParentKey(parentKey);
		treeQuery.setDataFilter(dataFilter);
		// Null, empty and multi-id arrays all take the multi path; only exactly one id uses
		// findByStartWith.
		if(ids != null && ids.length == 1){
			return treeQuery.findByStartWith(ids[0], false);
		}else{
			return treeQuery.findByStartWithMulti(ids, false);
		}				
		
	}
	
}
