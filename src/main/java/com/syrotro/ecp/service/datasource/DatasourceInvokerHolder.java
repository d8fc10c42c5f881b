package com.syrotro.ecp.service.datasource;

import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @describe 数据源拦截事件持有者
 */
public final class DatasourceInvokerHolder {
	/**
	 * 自身实例
	 */
	public static final DatasourceInvokerHolder INSTANCE = new DatasourceInvokerHolder();
	
	/**
	 * 构造器
	 */
	private DatasourceInvokerHolder() {
		
	}
	
	/**
	 * 实体类
	 */
	final class Entity extends Observable {
		/**
		 * 类的名称
		 */
		String clazzName;
		/**
		 * 方法的名称
		 */
		String methodName;
		/**
		 * 数据源监控者
		 */
		DataSourceMonitor realMonitor;
		
		/**
		 * Each entity owns its own monitor and observer pair, so counts are kept per class.method
		 * name.
		 */
		private Entity(String newClazzName, String newMethodName) {
			this.clazzName = newClazzName;
			this.methodName = newMethodName;
			realMonitor = new DataSourceMonitor();
			super.addObserver(new DataSourceMonitorObserver(realMonitor));
		}
		
		/**
		 * 通知统计
		 */
		public void changeUpdateEvent() {
			// setChanged is required, or notifyObservers does nothing and no count is taken.
			super.setChanged();
			super.notifyObservers(null);
		}
		
		/**
		 * 得到统计的数量
		 * @return 统计成功的数量
		 */
		public long getInvokeCount() {
			return realMonitor.getInvokeCount();
		}
		
		/**
		 * 设置统计使能
		 * @param newenabledStatistics 使能对象
		 */
		public void setStatisticsEnabled(boolean newenabledStatistics) {
			realMonitor.setStatisticsEnabled(newenabledStatistics);
		}
		
		public boolean isStatisticsEnabled() {
			return realMonitor.isStatisticsEnabled();
		}
		
		/**
		 * 清空统计数据
		 */
		public void clearStatistics() {
			realMonitor.clearStatistics();
		}
	}
	
	/**
	 * 设置更新事件的信息
	 * @param clazzName 类名
	 * @param methodName 方法的名字
	 */
	public void put(String clazzName, String methodName) {
		// The key is "class.method"; the name-based methods below split it at the last dot.
		String name = clazzName + "." + methodName;
		Entity e = getRealEntity(name);
		if (e == null) {
			e = new Entity(clazzName, methodName);
			invokerMap.put(name, e);	
			// Entities created by normal calls start with statistics off and are only counted
			// after an explicit enable.
			e.setStatisticsEnabled(false);
		}
		e.changeUpdateEvent();
	}
	
	/**
	 * 以并发安全的方式进行存储
	 */
	private Map<String, Entity> invokerMap = new ConcurrentHashMap<String, Entity>();
	
	/**
	 * 清空统计数据
	 */
	public void clearStatistics() {
		Iterator<String> it = invokerMap.keySet().iterator();
		while (it.hasNext()) {
			invokerMap.get(it.next()).clearStatistics();
		}
	}
	
	/**
	 * 清空统计数据
	 * @param name 方法的名字
	 */
	public void clearStatistics(String name) {
		Entity e = getRealEntity(name);
		if (e != null) {
			e.clearStatistics();
		}
	}

	/**
	 * 判断是否开启统计
	 * @param name 方法的名字
	 * @return 开启标识
	 */
	public boolean isStatisticsEnabled(String name) {
		Entity e = getRealEntity(name);
		if (e != null) {
			return e.isStatisticsEnabled();
		}
		return false;
	}

	/**
	 * 设置监控属性
	 * @param enabledStatistics 监控对象
	 */
	public void setStatisticsEnabled(boolean enabledStatistics) {
		Iterator<String> it = invokerMap.keySet().iterator();
		Entity e = null;
		while (it.hasNext()) {
			e = invokerMap.get(it.next());
			e.setStatisticsEnabled(enabledStatistics);
		}
		// This sets the flag on every entity; disabling also removes them all, so statistics are lost
		// and every later call starts a fresh, disabled entity.
		if (!enabledStatistics) {
			invokerMap.clear();
		}
	}

	/**
	 * 设置监控属性
	 * @param name 方法的名字
	 * @param enabledStatistics 监控对象
	 */
	public void setStatisticsEnabled(String name, boolean enabledStatistics) {
		Entity e = getRealEntity(name);
		if (e == null) {
			// A name with no dot makes lastIndexOf return -1, and substring then throws.
			String className = name.substring(0, name.lastIndexOf("."));
			String methodName = name.substring(name.lastIndexOf(".") + 1);
			e = new Entity(className, methodName);
			invokerMap.put(name, e);	
			e.setStatisticsEnabled(true);
		}
		if (enabledStatistics) {
			e.setStatisticsEnabled(true);
		} else {
			// Disabling a name removes its entry and count rather than keeping it with the flag
			// off.
			e = null;
			invokerMap.remove(name);
		}
	}

	/**
	 * 获取统计信息
	 * @param name 方法的名字
	 * @return 统计的信息
	 */
	public long getStatistic(String name) {
		Entity e = getRealEntity(name);
		if (e != null) {
			return e.getInvokeCount();
		}
		return 0;
	}
	
	/**
	 * 获取真实的实体
	 * @param name 方法的名称
	 * @return 方法的实体
	 */
	private Entity getRealEntity(String name) {
		// Two separate map reads; a concurrent remove between them can still yield null.
		if (invokerMap.containsKey(name)) {
			return invokerMap.get(name);
		} else {
			return null;
		}
	}

}
