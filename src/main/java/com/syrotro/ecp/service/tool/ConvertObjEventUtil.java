/*
 * Runs post-query and pre-save hooks for dynamic models and entities by delegating to every
 * IMVCFastjsonConvertEvent implementation that ClassUtil.findObjectByInterface returns, while
 * beforeWrite, beforeRead and afterRead hand back their argument unchanged. The implementation
 * list is looked up lazily, once, and shared by afterQuery and beforeSave through getEventList.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.framework.model.dynamic.IDynamicModel;
import com.syrotro.ecp.framework.spi.IMVCFastjsonConvertEvent;
import com.syrotro.ecp.service.entity.IDynamicEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvertObjEventUtil implements IEcpToolLogic {
	private ConvertObjEventUtil() {

	}

	private static final Logger LOG = LoggerFactory.getLogger(ConvertObjEventUtil.class);
	protected static AtomicBoolean inited = new AtomicBoolean(false);
	
	private static List<com.syrotro.ecp.framework.spi.IMVCFastjsonConvertEvent> eventList = null;
	private static List<com.syrotro.ecp.framework.spi.IMVCFastjsonConvertEvent> getEventList() {
		// compareAndSet lets only the first caller run the lookup; later calls return the stored
		// list, which stays null if the lookup returned null.
		if(inited.compareAndSet(false, true)){
			eventList = com.syrotro.ecp.framework.util.ClassUtil.findObjectByInterface(com.syrotro.ecp.framework.spi.IMVCFastjsonConvertEvent.class);
		}
		return eventList;
	}
	/**
	 * 
	 * 写入前
	 * 
	 * @return
	 */
	public static Object beforeWrite(Object object) {
		return object;
	}

	/**
	 * 
	 * 读取前
	 * 
	 * @return
	 */
	public static String beforeRead(String json) {
		return json;
	}

	/**
	 * 
	 * 读取后
	 * 
	 * @return
	 */
	public static Object afterRead(Object object) {
		return object;
	}

	/**
	 * 
	 * 查询后
	 * 
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<?> afterQuery(Class<?> entity, List<?> retResult) {
		if (entity != null && (IDynamicModel.class.isAssignableFrom(entity)
				|| IDynamicEntity.class.isAssignableFrom(entity))) {
			// Hooks run only for classes implementing IDynamicModel or IDynamicEntity; any other
			// class or a null entity gets retResult back untouched.
			if(getEventList() != null) {
				try {
					for (com.syrotro.ecp.framework.spi.IMVCFastjsonConvertEvent event : getEventList()) {
						// Events are chained: each receives the list the previous events left, and
						// a null return keeps the current list.
						List tempResult = event.afterQuery(retResult);
						if (tempResult != null) {
							retResult = tempResult;
						}
					}
				} catch (Exception e) {
					// An exception stops the loop and the list produced by the events that already
					// ran is returned.
					if (LOG.isErrorEnabled()) {
						LOG.error("执行实体查询后处理事件报错，返回未处理结果", e);
					}
				}
			}
		}

		return retResult;
	}

	/**
	 * 
	 * 保存前
	 * 
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object beforeSave(Object entity, String entityName) {
		Object retResult = entity;
		if (entity != null && (IDynamicModel.class.isAssignableFrom(entity.getClass()) || IDynamicEntity.class.isAssignableFrom(entity.getClass()))) {
			if(getEventList() != null) {
				try {
					for (com.syrotro.ecp.framework.spi.IMVCFastjsonConvertEvent event : getEventList()) {
						// Each event gets the original entity, not the previous result, and its
						// result is cast to List, so the last non-null result wins and a non-List
						// return ends the loop through the catch.
						List tempResult = (List) event.beforeSave(entity, entityName);
						if (tempResult != null) {
							retResult = tempResult;
						}
					}
				} catch (Exception e) {
					if (LOG.isErrorEnabled()) {
						LOG.error("执行保存前处理事件报错，返回未处理结果", e);
					}
				}
			}
		}
		return retResult;
	}

}
