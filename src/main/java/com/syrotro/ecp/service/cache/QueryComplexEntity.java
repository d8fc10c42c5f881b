/*
 * Serializable condition that joins two simple conditions with And, Or or Not, with optional lists
 * for ordering and aggregation. For example, age GreatThan 18 And city Equal "X" holds the two
 * comparisons as left and right. QueryComplexExtEntity accepts it as a nested operand.
 */
package com.syrotro.ecp.service.cache;

import java.io.Serializable;
import java.util.List;

/**
 * 复杂查询实体
 * 
 *
 */
public class QueryComplexEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private QuerySimpleEntity leftQuerySimple;

    private QuerySimpleEntity rightQuerySimple;

    private QueryLogicEnum queryLogic;
    
    /**
     * Null until the setter is called; nothing here creates an empty list.
     */
    private List<QueryOrderEntity> queryOrderEntity;

    private List<QueryAggregateEntity> queryAggregateEntity;

    public QueryComplexEntity() {
    }

    /**
     * Sets only the two operands and the operator; the order and aggregate lists stay null.
     */
    public QueryComplexEntity(QuerySimpleEntity left, QuerySimpleEntity right, QueryLogicEnum queryLogic) {
        this.leftQuerySimple = left;
        this.rightQuerySimple = right;
        this.queryLogic = queryLogic;
    }

    public QuerySimpleEntity getLeftQuerySimple() {
        return leftQuerySimple;
    }

    public void setLeftQuerySimple(QuerySimpleEntity leftQuerySimple) {
        this.leftQuerySimple = leftQuerySimple;
    }

    public QuerySimpleEntity getRightQuerySimple() {
        return rightQuerySimple;
    }

    public void setRightQuerySimple(QuerySimpleEntity rightQuerySimple) {
        this.rightQuerySimple = rightQuerySimple;
    }

    public QueryLogicEnum getQueryLogic() {
        return queryLogic;
    }

    public void setQueryLogic(QueryLogicEnum queryLogic) {
        this.queryLogic = queryLogic;
    }

	/**
	 * Returns the stored list itself, so changes made through it change this entity.
	 */
	public List<QueryOrderEntity> getQueryOrderEntitys() {
		return queryOrderEntity;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setQueryOrderEntitys(List<QueryOrderEntity> queryOrderEntity) {
		this.queryOrderEntity = queryOrderEntity;
	}

	/**
	 * Same reference semantics as the order list.
	 */
	public List<QueryAggregateEntity> getQueryAggregateEntitys() {
		return queryAggregateEntity;
	}

	public void setQueryAggregateEntitys(
			List<QueryAggregateEntity> queryAggregateEntity) {
		this.queryAggregateEntity = queryAggregateEntity;
	}
    
    
}
