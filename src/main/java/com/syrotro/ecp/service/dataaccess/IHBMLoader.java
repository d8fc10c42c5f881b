package com.syrotro.ecp.service.dataaccess;

/**
 * One loader per script format, chosen by getClassID.
 */
public interface IHBMLoader {
	/**
	 * 获取当前HBM Loader所负责加载模型的脚本格式标识,该唯一标识串用于标识该Loader模型
	 * @return String 脚本格式标识
	 */
	public String getClassID();
	/**
	 * 加载指定的实体实创建一个HBM对象
	 * @param scriptString 脚本字符串
	 * @return AbstractHBMResource 
	 */
	public AbstractHBMResource loadResource(String scriptString);
}
