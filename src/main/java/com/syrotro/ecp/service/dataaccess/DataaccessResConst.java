/*
 * Holds constants for the data-access layer: a cursor result marker, the topic, client id and
 * durable subscription name of the message that refreshes a SessionFactory across the cluster, the
 * separator strings, the NDS JDBC driver class name, and the class and resource names of the UAP
 * wrapper and the template.
 */
package com.syrotro.ecp.service.dataaccess;

/**
 * 数据访问层的资源相关常量
 *
 */
public final class DataaccessResConst {
	public static final int CURSOR_RESULT = -10;

	// SessionFactory在服务集群中需要刷新时，发布的消息主题
	public static final String MESSAGE_TOPIC_NAME = "SESSION_FACTORY_REFRESH";
	public static final String MESSAGE_CLIENT_ID = "SESSION_FACTORY_REFRESH_CLIENT_ID";
	public static final String MESSAGE_DURABLESUBSCRIPTION_NAME = "SESSION_FACTORY_REFRESH_DURABLESUBSCRIPTION_NAME";
        public static final String PACKAGE_POINT =".";
        public static final String UNDERLINE = "_";

	// NDS数据库连接驱动
	public static final String NDS_DRIVER = "sgcc.nds.jdbc.driver.NdsDriver";
        public static final String UAP_SF_WRAPPER_NAME="com.syrotro.ecp.service.dataaccess.uapextender.sf.UAPSessionFactoryWapper";
        public static final String UAP_DATAACCESS_TEMPLATE_RES= "/com/syrotro/ecp/service/dataaccess/uapextender/UAPDataaccessTemplateProxy.class";
          
	private DataaccessResConst() {
		
	}
}
