/*
 * Creates a new CommonTreeQueryDao for an entity class; each build call returns a fresh instance
 * with its own state.
 */
package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.service.entity.AbstractEntity;

/**
 * 各种实体树结构操作的通用助手类
 *
 */
public final class CommonTreeQueryBuilder<NodeEntity extends AbstractEntity> {
	public ICommonTreeQueryDao<NodeEntity> build(Class<NodeEntity> clazz) {
		return new CommonTreeQueryDao<NodeEntity>(clazz);
	}
}
