/*
 * Wraps one attachment's content, held as a JDBC Blob, a File or an InputStream, along with its
 * ID, length, last-modified value, external ID, model state and an SFTP store address. getData is
 * the only accessor with logic. When no Blob has been set and SFTPUtil reports SFTP in use, it
 * connects a fresh SFTPChannel, downloads the file at storeAddress, records its length and returns
 * that Blob. The downloaded Blob is not stored in data, so each such call downloads the file
 * again.
 */
package com.syrotro.ecp.service.unstructure;

import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.tool.sftp.SFTPChannel;
import com.syrotro.ecp.service.tool.sftp.SFTPUtil;

import java.io.File;
import java.io.InputStream;
import java.sql.Blob;

/**
 * 附件内容/文件包装模型.
 * 
 */
public class EntityAttachmentDetailVO {

	private static final long serialVersionUID = -7488445061002781926L;

	private String id;

	private Long length;

	private Long lastModified;

	private Blob data;

	private File file;

	private InputStream inputStream;

	private String externalId;

	/**
	 * 状态
	 */
	private int modelState = 1;

	/** 如果使用了sftp协议，那么将存储地址保存在该变量中，供sftp使用 */
	private String storeAddress;

	public String getId() {
		return id;
	}

	public void setId(String resId) {
		this.id = resId;
	}

	public Long getLength() {
		return length;
	}

	public void setLength(Long length) {
		this.length = length;
	}

	public Long getLastModified() {
		return lastModified;
	}

	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * 未加载内容且使用sftp时，从sftp存储地址下载内容
	 */
	public Blob getData() {
		// A Blob set through setData always wins; SFTP is only consulted while data is still null.
		if(this.data==null){
			// When SFTP is not in use, a null data falls through to the final return, and null is
			// returned.
			if(SFTPUtil.isUseSFTP()){
                SFTPChannel sftpChannel = SFTPUtil.getChannel();
                try{
                    String filePath = this.getStoreAddress();
                    // connect must run before downloadFile; the finally block disconnects whether
                    // the download succeeds or throws.
                    sftpChannel.connect();
                    Blob blob = sftpChannel.downloadFile(filePath);
                    //设置文件大小。
                    this.setLength(blob.length());
                    return blob;
                }catch (Exception e){
                    // Every failure, including a SQLException from blob.length, is rethrown as
                    // EcpRuntimeException with the original exception kept as its cause.
                    throw new EcpRuntimeException("unstructure_sftp_read_exception", "使用SFTP协议读文件出错",e);
                }finally {
                    sftpChannel.disconnect();
                }
			}
		}
		return data;
	}

	public void setData(Blob data) {
		this.data = data;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File newfile) {
		file = newfile;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public int getModelState() {
		return modelState;
	}

	public void setModelState(int newstate) {
		modelState = newstate;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}
}
