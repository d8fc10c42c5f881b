/*
 * Reports a failure to read Hibernate metadata under code E0203.0010. The no-argument form uses
 * the message localized under that key; the cause form wraps only the cause, with no message of
 * its own.
 */
package com.syrotro.ecp.service.dataaccess.exception;

import com.syrotro.ecp.service.dataaccess.exception.res.DataaccessExResConst;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

public class MetadataFetchException extends DataaccessException {
    private static final long serialVersionUID = 1789484283430954028L;

    public MetadataFetchException() {
        super(DataaccessExResConst.EX_FETCH_METADATA,
                EcpI18nUtil.localizedString("E0203.0010", "获取HIBERNATE元数据失败"));
    }

    public MetadataFetchException(Throwable cause) {
        super(DataaccessExResConst.EX_FETCH_METADATA, cause);
    }
}
