/*
 * Raised with code E0203.0002 when a domain name is unknown. The domain name fills placeholder {0}
 * of the message localized under that same key.
 */
package com.syrotro.ecp.service.dataaccess.exception;

import com.syrotro.ecp.service.dataaccess.exception.res.DataaccessExResConst;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

public class DomainNotFoundException extends DataaccessException {

	private static final long serialVersionUID = -6172808408416136986L;

	public DomainNotFoundException(String domainName) {
		super(DataaccessExResConst.EX_DOMAIN_NOT_FOUND,
				EcpI18nUtil.localizedString("E0203.0002", "领域名称{0}没有找到",
						domainName));
	}
}
