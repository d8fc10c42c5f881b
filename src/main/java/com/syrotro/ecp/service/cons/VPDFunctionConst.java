/*
 * Holds the names of the unit-permission filter functions as string constants. Each constant
 * equals its own field name, and they cover the deploy unit, the shared unit, the operating unit,
 * the managing unit, the assigned unit, and menu and department scopes. The private constructor
 * keeps the class from being instantiated, so callers only read the fields.
 */
package com.syrotro.ecp.service.cons;

public class VPDFunctionConst {
	
	/**
	 * 默认部署单位ID，适用于kxdwid字段模式
	 */
	public static final String FILTER_DEPLOY_DWDH = "FILTER_DEPLOY_DWDH";
	
	/**
	 * 当前部署共享DX单位ID
	 */
	public static final String FILTER_DEPLOY_SHARE_DXCOMPID = "FILTER_DEPLOY_SHARE_DXCOMPID";
	
	/**
	 * 当前操作单位（所属单位）ID，主要适用于非主表的单位权限控制
	 */
	public static final String FILTER_COMPID = "FILTER_COMPID";
	
	/**
	 * 所属管理单位ID，主要适用于有管理关系控制的单位权限控制
	 */
	public static final String FILTER_PMANAGECOMPID = "FILTER_PMANAGECOMPID";
	
	/**
	 * 当前部署所属管理单位ID
	 */
	public static final String FILTER_DEPLOY_PMANAGECOMPID = "FILTER_DEPLOY_PMANAGECOMPID";
	
	/**
	 * 当前部署所属管理单位ID，扩展版（扩展后会继承FLATTR表所配置其他ID字段类型标签对应对字段值）
	 * 例如【一收一支】执行收支单位或交账单位都继承
	 */
	public static final String FILTER_DEPLOY_FLATTR_COMPID = "FILTER_DEPLOY_FLATTR_COMPID";
	
	/**
	 * 当前操作单位（所属单位）ID，适用于主表兼容非主表的单位权限控制
	 */
	public static final String FILTER_COMPID_EXT = "FILTER_COMPID_EXT";


	
	/**
	 * 菜单扩展权限控制
	 */
	public static final String FILTER_DEPLOY_MENU_EXT_COMPID = "FILTER_DEPLOY_MENU_EXT_COMPID";
	
	/**
	 * 当前默认分配单位ID
	 */
	public static final String FILTER_ASSIGN_COMPID = "FILTER_ASSIGN_COMPID";

	/**
	 * FILTER_DEPLOY_XTCS_COMPID相关菜单授权控制
	 */
    public static final String FILTER_DEPLOY_XTCS_COMPID = "FILTER_DEPLOY_XTCS_COMPID";

    
    /**
	 * 关联部门菜单授权控制
     */
    public static final String FILTER_GLDXLXLX = "FILTER_GLDXLXLX";

    private VPDFunctionConst() {
	}
}
