package com.syrotro.ecp.service.dataaccess;

import java.util.List;
import java.util.Map;

/**
 * 单位信息查询接口
 */
public interface IUnitQuery {
    /**
     * 获取当前单位(部门)所属的核算单位或法人单位,如果当前单位是法人单位或核算单位,返回当前单位
     * @param sid
     * @return 所属核算单位
     */
     String getControlUnit(String sid);

    /**
     * 由所属管理单位(二级或中间层级)的编号获取所属法人单位(核算单位)id
     * @param sid
     * @return 所属法人
     */
     String getUnitByOrgId(String sid);

    /**
     * 判断当前单位是才能否由财务人员进行账务处理
     * @param unitId
     * @return 是否可做账
     */
     boolean isMiddleUnit(String unitId);
    
    /**
     * 判断当前单位是财务管理单位还是财务预算单位
     * @param unitId
     * @return 是否管理单位
     */
     boolean isManageUnit(String unitId);
    
    /**
     * 根据单位编号查上级行政隶属单位(包含本单位)
     * @param sid       
     * @return 上级单位
     */
     List<String> findAllParentUnitAndSelf(String sid);
    
    /**
     * 根据上级单位编号查下级行政隶属单位(包含本单位)
     * @param bmbh    
     * @return 某单位所有下级单位的编号
     */
     List<String> findAllChildUnitAndSelf(String bmbh);
    
    /**
     * 查某单位对应的上级核算单位(包含本单位)
     * @param dwbh 单位编号       
     * @return 上级核算单位
     */
     List<String> findAllParentControlUnitAndSelf(String dwbh);
    
    /**
     * 查某单位对应的下级核算单位(包含本单位)
     * @param  dwbh 单位编号     
     * @return 下级核算单位
     */
     List<String> findAllChildControlUnitAndSelf(String dwbh);
    
    /**
     * 用于查询当前登录用户所属的虚拟归口单位
     * @return 归口单位编号      
     */
     String findGroupUnit();
    
    /**
     * 获取单位编号对应的归口单位下具有指定角色的人
     * @param dwbh 单位编号
     * @param roleId  角色Id     
     * @return 用户编号列表
     */
     List<String> findAllUserByDwdhAndRoleId(String dwbh, String roleId);
    
    /**
     * 根据用户id及单位编号获取用户详细信息
     * @param userId 用户编号
     * @param unitId 单位编号    
     * @return 用户信息
     */
     Map<String, Object> getUserDetailByUserId(String userId, String unitId);
    
}
