package com.syrotro.ecp.service.internal.log.memlog2;

import com.syrotro.ecp.service.internal.log.answer.ErrorLogAnswer;
import com.syrotro.ecp.service.internal.log.bean.UserLogInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

/**
 * All per-client buffers are keyed by client IP. They live in synchronized maps, so an entry stays
 * until it is removed.
 */
public class MemoryLogAccessor implements InitializingBean {
	Map<String, UserLogInfo> container = Collections.synchronizedMap(new HashMap<String, UserLogInfo>());

	Map<String, StringBuffer> sqlContainer = Collections.synchronizedMap(new HashMap<String, StringBuffer>());
	
	
	
	private MemoryLogControler controler;

	Map<String, StringBuffer> containerKey = Collections.synchronizedMap(new HashMap<String, StringBuffer>());
	
	
	/**
	 * 问题解决方案文件
	 */

	private ErrorLogAnswer errorLogAnswer;
	

	
	@Override
	public void afterPropertiesSet() throws Exception {
		if(errorLogAnswer == null){
			errorLogAnswer = new ErrorLogAnswer();
		}
		
	}
	/**
	 * 获取日志控制器
	 * @return 日志控制器
	 */
	public synchronized MemoryLogControler getControler() {
		if(null == controler){
			controler = new MemoryLogControler(this) ; 
		}
		return controler;
	}
	
	/**
	 * These helpers use controler directly. That field is set only by getControler, so a caller
	 * must go through it first; the public methods here do so.
	 */
	private StringBuffer getResultBuffer() {

		String ip = controler.getClientIP();
		synchronized (containerKey) {
			StringBuffer grb = containerKey.get(ip);
			if (grb == null) {
				grb = new StringBuffer();
				containerKey.put(ip, grb);
			}
			return grb;
		}
	}
	
	private UserLogInfo getUserInfoBuffer() {

		String ip = controler.getClientIP();
		// Returns null when setEnabled was not called for this IP, or when the entry was
		// removed. writeLog and read then fail with a NullPointerException.
		UserLogInfo userLogInfo = container.get(ip);
		return userLogInfo;
	}
	
	private StringBuffer getSqlBuffer() {

		String ip = controler.getClientIP();
		StringBuffer sb = sqlContainer.get(ip);
		if (sb == null) {

			// The placeholder buffer is not stored, so SQL appended to it is discarded.
			return new StringBuffer("客户端未启用内存日志...\n");

		}
		return sb;
	}

	/**
	 * 写日志
	 * @param info 日志信息
	 */
	public void writeLog(String info,String orginalInfo) {
		if (getControler().isEnabled()) {
			UserLogInfo userLogInfo = getUserInfoBuffer();
			userLogInfo.write(info);
		}
	}
	
	public void writeSqlLog(String info,String orginalInfo) {
		if (getControler().isEnabled() && getUserInfoBuffer().isAddSqlLog()) {
			StringBuffer sb = getSqlBuffer();
			sb
					.append(info)
					.append("\n");
		}
	}
	

	
	/**
	 * 读取问题解决方案信息
	 * @return 解决方案信息
	 */
	
	public String readResult() {
		if (getControler().isEnabled()) {
			getResultBuffer();
			
			StringBuffer result =new StringBuffer();
			
			result.append("此问题解决方案还没有总结！！");
			return result.toString();
		} else {
			return null;
		}
	
	}
	 
	
	/**
	 * 读日志
	 * @return 日志信息
	 */
	public String read() {
		if (getControler().isEnabled()) {
			StringBuilder sb = getUserInfoBuffer().getAllLogInfo();
			return sb.toString();
		} else {
			return "还未产生内存日志...";
		}
	}
	public String readSqlLog() {
		if (getControler().isEnabled()) {
			StringBuffer sb = getSqlBuffer();
			return sb.toString();
		} else {
			return null;
		}
	}
	
	
}
