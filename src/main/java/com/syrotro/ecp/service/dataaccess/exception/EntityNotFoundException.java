/*
 * Raised with code E0203.0001 when an entity name cannot be found. The name fills {0} of the
 * message localized under the same key, so both share one code.
 */
package com.syrotro.ecp.service.dataaccess.exception;

import com.syrotro.ecp.service.dataaccess.exception.res.DataaccessExResConst;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

public class EntityNotFoundException extends DataaccessException {
    private static final long serialVersionUID = 7606412949890985139L;

    public EntityNotFoundException(String entityName) {
        super(DataaccessExResConst.EX_ENTITY_NOT_FOUND,
                EcpI18nUtil.localizedString("E0203.0001", "实体名称{0}没有找到",
                        entityName));
    }
}
