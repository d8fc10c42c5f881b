package com.syrotro.ecp.service.log;

import java.util.Set;

/**
 * 
 *<p>Description: [ 功能描述：数据库防重放接口]</p>
 *
 */
public interface ILogSecReplay {
	
	/**
	 * 往数据库中增加参数值.
	 * 
	 * @param cm 要添加到数据库中的参数值
	 * @return true, 添加成功; false, 添加失败
	 */
	boolean add(String cm);
	
	/**
	 * 往数据库中批量增加参数值.
	 * 
	 * @param cms 参数值集合
	 * @return true, 批量添加成功; false, 批量添加失败
	 */
	boolean addAll(Set<String> cms);
	
	/**
	 * 判断参数值在库中是否存在.
	 * 
	 * @param cm 要判断的参数值
	 * @return true, 已存在; false, 不存在
	 */
	boolean isExist(String cm);
	
	/**
	 * 删除库中的数据.
	 * 
	 * @return true, 删除成功; false, 删除失败
	 */
	boolean clear();

}
