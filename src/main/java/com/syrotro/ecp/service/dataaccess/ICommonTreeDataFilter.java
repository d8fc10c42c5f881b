package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.service.entity.AbstractEntity;

/**
 * 公共树内容过滤接口
 * 用于指定树中满足给定条件节点，未在本数中申明的函数使用完成缺省实现的版本
 * @param <NodeEntity> 树节点实体
 */
public interface ICommonTreeDataFilter<NodeEntity extends AbstractEntity> {
    /**
     * 判断树实体样本包含指定的树节点，用于过滤特殊树节点
     * @param target
     * @return true表示树样本应包含该节点
     */
    boolean contains(NodeEntity target);
}
