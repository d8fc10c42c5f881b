/*
 * Raised with code E0203.0012 when refreshing an entity fails. The entity name fills {0} of the
 * message localized under that same key.
 */
package com.syrotro.ecp.service.dataaccess.exception;

import com.syrotro.ecp.service.dataaccess.exception.res.DataaccessExResConst;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

public class EntityRefreshException extends DataaccessException {
    private static final long serialVersionUID = 1L;

    public EntityRefreshException(String entityName) {
        super(DataaccessExResConst.EX_ENTITY_REFRESH,EcpI18nUtil.localizedString(
                "E0203.0012", "实体{0}刷新产生异常", entityName));
    }
}
