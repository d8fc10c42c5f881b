/*
 * Starts and stops in-memory log capture for one client IP, and hands back what was captured. The
 * capture comes back either as a string passed through StringUtil.strToXml or as a zip made by the
 * injected OutputBuilder. start picks the client IP from the accessor's controller, falling back
 * to TokenHolder. It then enables capture with a row limit and deletes earlier output. Each
 * get...AndStop method calls stop in a finally block, so capture is disabled even when reading or
 * packing throws. afterPropertiesSet requires both collaborators to be set.
 */
package com.syrotro.ecp.service.internal.log.memlog2;

import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.log.MemoryLogService;
import com.syrotro.ecp.service.tool.CryptoUtil;
import com.syrotro.ecp.service.tool.RuntimeEnvUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.InitializingBean;

public class MemoryLogServiceImpl implements MemoryLogService,InitializingBean {
	private MemoryLogAccessor memoryLogAccessor;
	private OutputBuilder outputBuilder;
	
	public void setMemoryLogAccessor(MemoryLogAccessor newmemoryLogAccessor) {
		this.memoryLogAccessor = newmemoryLogAccessor;
	}
	
	public void setOutputBuilder(OutputBuilder newoutputBuilder) {
		this.outputBuilder = newoutputBuilder;
	}
	
	private static final IEcpLog LOG = EcpLogFactory.getLog(MemoryLogServiceImpl.class);

	public void afterPropertiesSet() throws BeanCreationException {
		if (memoryLogAccessor == null) {
			throw new BeanCreationException("日志访问器未设置...");
		}
		
		if (outputBuilder == null) {
			throw new BeanCreationException("日志构建器未设置...");
		}
	}
	
	/**
	 * Row limit rules: an empty countRow gives 2000, non-numeric text such as "abc" gives 2000,
	 * "500" gives 500, and "0" or "20000" throws.
	 */
	public void start(String countRow) {
		String clientip = memoryLogAccessor.getControler().getClientIP();
		if (StringUtil.isEmptyString(clientip)){
			clientip = TokenHolder.INSTANCE.getClientIP();
		}
		if (StringUtil.isEmptyString(clientip)){
			throw new RuntimeException("没有获取到登陆IP信息,可能客户未登录,请登录系统后再截取内存日志.");
		}
		
		int count;
		try {
			if (StringUtil.isEmptyString(countRow))
				count = 2000;
			else
				count = Integer.parseInt(countRow);
			// This RuntimeException is not caught below, because the catch only handles
			// NumberFormatException, so an out-of-range value reaches the caller.
			if (count <= 0 || count > 10000) {
				throw new RuntimeException("性能考虑,内存日志条数只能设置在0-10000之间.");
			}
		} catch (NumberFormatException e) {
			count = 2000;
		}
		memoryLogAccessor.getControler().setEnabled(clientip,count);
		// Clears earlier build output so that a later zip holds only this capture.
		outputBuilder.deleteDir();
		LOG.info("内存日志开启，IP为:" + clientip);	
	}
	
	public String getLogSnapshotAndStop() {
		try{
			return StringUtil.strToXml(memoryLogAccessor.read());
		}finally{
			stop();
		}
	}
	
	/**
	 * A null or empty zipName falls back to information.zip.
	 */
	public String getOutputAndStop(String zipName) {
		try{
			if (StringUtil.isEmpty(zipName)){
				return getOutput("information.zip");
			}else{
				return getOutput(zipName);
			}
		}finally{
			stop();
		}
	}
	
	/**
	 * Unlike getOutputAndStop, zipName is used as given. The result is the builder's local output
	 * path joined with that name.
	 */
	public String getOutputPathAndStop(String zipName) {
		try{
			outputBuilder.build(zipName);
			String localPath = outputBuilder.getProduce();
			return localPath + File.separator + zipName;
		}finally{
			stop();
		}
	}
	
	public boolean isLogStarted() {
		return memoryLogAccessor.getControler().isEnabled();
	}
	
	public String getServerName() {
		return RuntimeEnvUtil.INSTANCE.getServerName();
	}
	
	public String getServerType() {
		return RuntimeEnvUtil.INSTANCE.getServerType().name();
	}
	
	public String getVersion() {
		return RuntimeEnvUtil.INSTANCE.getVersion();
	}
	
	/**
	 * Builds the zip, then returns a JSON object whose url targets ResourceDownloadServlet, with
	 * the zip's full path hex-encoded by CryptoUtil.StrToHex.
	 */
	private String getOutput(String zipName) {
		outputBuilder.build(zipName);
		String localPath = outputBuilder.getProduce();
		try {
			return "{\"url\":\"ResourceDownloadServlet?uri=" + CryptoUtil.StrToHex(localPath + File.separator + zipName) + "\"}";
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Disables capture for whatever IP the controller currently reports.
	 */
	private void stop(){
		String clientip = memoryLogAccessor.getControler().getClientIP();
		memoryLogAccessor.getControler().setDisabled(clientip);
		LOG.info("内存日志关闭，IP为:" + clientip);
	}

}
