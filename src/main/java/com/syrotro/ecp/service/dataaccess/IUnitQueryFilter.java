package com.syrotro.ecp.service.dataaccess;

import java.util.List;

/**
 * Looks up the units a user may access for one module, given the user, the unit and the module id.
 */
public interface IUnitQueryFilter {
    /**
     * 根据模块id，用户id，单位id，查询该用户对于该模块具有权限的单位集合
     * @param userId
     * @param unitId
     * @param moduleId
     * @return 有权限的单位集合
     */
    List<String> findPremissionUnits(String userId, String unitId, String moduleId);
}
