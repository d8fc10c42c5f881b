/*
 * Supplies defaults for IHBMResourceModel: the URL, the entity name and the stream are null, and
 * the last-modified time is the current clock reading.
 */
package com.syrotro.ecp.service.dataaccess;

import java.io.InputStream;
import java.net.URL;

public abstract class AbstractHBMResource implements IHBMResourceModel {

	@Override
	public URL getURL() {
		return null;
	}

	@Override
	public String getEntityName() {
		return null;
	}

	@Override
	public InputStream getInputStream() {
		return null;
	}

	@Override
	public long getLastModified() {
		return System.currentTimeMillis();
	}
}
