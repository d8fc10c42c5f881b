/*
 * Packs memory-log output into a zip archive. Each build first runs the parent
 * HtmlViewerOutputBuilder build. It then zips the parent's produce path, recursing if it is a
 * directory, into a zip file written inside that same path. Any exception while zipping, including
 * a rejected zip name, is caught and its stack trace printed, so build returns normally.
 */
package com.syrotro.ecp.service.internal.log.memlog2;

import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipOutputBuilder extends HtmlViewerOutputBuilder implements OutputBuilder {

	private static final String INFORMATION_ZIP = "information.zip";
	
	private static final int BUFFER = 2048;
	
	/**
	 * zipName must resolve inside the produce directory. Because getZipFileName runs inside the
	 * try, a name like "../x.zip" is rejected, the error is printed, and no zip is written.
	 */
	public void build(String zipName){
		super.build();
		String path = super.getProduce();
		try {
			FileOutputStream dest = new FileOutputStream(this.getZipFileName(zipName));
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte[] data = new byte[BUFFER];
			File f = new File(path);
			// When the produce path is a single file, it is zipped alone under its own name.
			if (f.isDirectory()) {
				zipDir(out,data,f, f.getName(),zipName);
			} else {
				zipFile(out,data,f.getName(), f);
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void build(){
		super.build();
		String path = super.getProduce();
		try {
			FileOutputStream dest = new FileOutputStream(this.getZipFileName());
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte[] data = new byte[BUFFER];
			File f = new File(path);
			if (f.isDirectory()) {
				// Passing the target name lets zipDir skip the zip being written into the
				// directory it is packing.
				zipDir(out,data,f, f.getName(),INFORMATION_ZIP);
			} else {
				zipFile(out,data,f.getName(), f);
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void zipDir(ZipOutputStream out,byte[] dataBuffer,File dir, String base,String zipFileName)throws Exception {
		String baseName = base;
		File fl = dir;
		File[] files = fl.listFiles();
		for (int i = 0; i < files.length; i++) {
			// Skips the target zip (name compared ignoring case) and any name containing ".zip".
			// For example, "information.zip", "old.zip" and "a.zipx" are all left out.
			if (!(files[i].getName().equalsIgnoreCase(zipFileName))  && files[i].getName().lastIndexOf(".zip") <= -1) {
				if (files[i].isDirectory()) {
					// Directory entries end with a separator. Entry names are joined with
					// File.separator, so they follow the platform's separator.
					out.putNextEntry(new ZipEntry(baseName + File.separator + files[i].getName() + File.separator));
					zipDir(out,dataBuffer,files[i], baseName + File.separator + files[i].getName(),zipFileName);
				} else {
					String fileName = baseName + File.separator + files[i].getName();
					zipFile(out,dataBuffer,fileName,files[i]);
				}
			}
		}
	}
	
	/**
	 * Copies the file in BUFFER-sized chunks through the shared buffer. The entry is closed by the
	 * next putNextEntry or by closing the stream.
	 */
	private void zipFile(ZipOutputStream out,byte[] dataBuffer,String fileName, File file) throws Exception {
		LOG.info("加入压缩文件：" + fileName);
		FileInputStream fi = new FileInputStream(file);
		BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
		ZipEntry entry = new ZipEntry(fileName);
		out.putNextEntry(entry);
		int count;
		while ((count = origin.read(dataBuffer, 0, BUFFER)) != -1) {
			out.write(dataBuffer, 0, count);
		}
		origin.close();
	}
	
	/**
	 * Compares canonical paths. With produce /data/out and zipName "../x.zip", the result
	 * /data/x.zip does not start with "/data/out/", so it throws. The returned path is built from
	 * the raw, non-canonical values.
	 */
	private String getZipFileName(String zipName) {
		String produce = super.getProduce();
		try {
			String basePath = new File(produce).getCanonicalPath();
			String zipPath = new File(produce, zipName).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!zipPath.startsWith(prefix)) {
				throw new IllegalArgumentException("Invalid zip file name: " + zipName);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid zip file name: " + zipName, e);
		}
		return produce + File.separatorChar + zipName;
	}
	
	private String getZipFileName() {
		return super.getProduce() + File.separatorChar + ZipOutputBuilder.INFORMATION_ZIP;
	}
	
	private static final IEcpLog LOG = EcpLogFactory.getLog(ZipOutputBuilder.class);
}
