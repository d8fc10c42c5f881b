/*
 * Adds an HTML viewer to the debug dump. After the parent writes its text files, the first
 * classpath match for META-INF/index.resource is copied as index.html into the same folder.
 */
package com.syrotro.ecp.service.internal.log.memlog2;

import com.syrotro.ecp.framework.util.ResourceUtil;
import com.syrotro.ecp.service.tool.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class HtmlViewerOutputBuilder extends DebugInfoOutputBuilder implements OutputBuilder {
	@Override
	public void build() {
		super.build();
		InputStream is = null ;
		try {
			List<URL> urls = ResourceUtil.findResources("classpath*:/META-INF/index.resource") ;
			if(null != urls && !urls.isEmpty()){
				is = urls.get(0).openStream() ;
				String htmlContext = FileUtil.readTextFile(is);
				File file = new File(super.getProduce() + "/index.html");
				FileUtil.writeTextFile(file, htmlContext);
			}
		} catch (Exception e) {
			// Failures are only printed, so a missing resource leaves the text files in place.
			// Exceptions from super.build still propagate.
			e.printStackTrace();
		}finally{
			if(null != is){
				try{
					is.close() ;
				}catch(IOException e){
					e.printStackTrace(); 
				}
			}
		}
	}
}
