/*
 * Signals a failed scan for entities registered as extensions, under code E0203.0011. The
 * no-argument form uses a message localized under that key, while the cause form passes only the
 * cause and no message of its own.
 */
package com.syrotro.ecp.service.dataaccess.exception;

import com.syrotro.ecp.service.dataaccess.exception.res.DataaccessExResConst;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

public class EntityExtensionScanException extends DataaccessException {
    private static final long serialVersionUID = 8440624005073360621L;

    public EntityExtensionScanException() {
        super(DataaccessExResConst.EX_FETCH_POJO_EXTENSION,
                EcpI18nUtil.localizedString("E0203.0011", "扫描扩展点注册实体失败"));
    }

    public EntityExtensionScanException(Throwable cause) {
        super(DataaccessExResConst.EX_FETCH_POJO_EXTENSION, cause);
    }
}
