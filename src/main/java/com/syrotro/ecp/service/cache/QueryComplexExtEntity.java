/*
 * Serializable condition whose right operand is a whole complex condition, which allows three
 * comparisons in one entity. For example, status Equal 1 And (age GreatThan 18 Or vip Equal true)
 * places the simple comparison left and the grouped pair right. It carries optional ordering and
 * aggregation lists, as the other query entities do.
 */
package com.syrotro.ecp.service.cache;

import java.io.Serializable;
import java.util.List;

public class QueryComplexExtEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private QuerySimpleEntity leftQuerySimple;

    /**
     * A nested condition rather than a simple one; this field is the only structural difference
     * from QueryComplexEntity.
     */
    private QueryComplexEntity rightQueryComplex;

    private QueryLogicEnum queryLogic;
    
    private List<QueryOrderEntity> queryOrderEntity;

    private List<QueryAggregateEntity> queryAggregateEntity;

    public QueryComplexExtEntity() {
    }

    /**
     * The order and aggregate lists remain null after this constructor.
     */
    public QueryComplexExtEntity(QuerySimpleEntity left, QueryComplexEntity right, QueryLogicEnum queryLogic) {
        this.leftQuerySimple = left;
        this.rightQueryComplex = right;
        this.queryLogic = queryLogic;
    }

    public QuerySimpleEntity getLeftQuerySimple() {
        return leftQuerySimple;
    }

    public void setLeftQuerySimple(QuerySimpleEntity leftQuerySimple) {
        this.leftQuerySimple = leftQuerySimple;
    }

	/**
	 * Returns the nested entity itself, so edits to it affect this condition.
	 */
	public QueryComplexEntity getRightQueryComplex() {
		return rightQueryComplex;
	}

	public void setRightQueryComplex(QueryComplexEntity rightQueryComplex) {
		this.rightQueryComplex = rightQueryComplex;
	}
    
    public QueryLogicEnum getQueryLogic() {
        return queryLogic;
    }

    public void setQueryLogic(QueryLogicEnum queryLogic) {
        this.queryLogic = queryLogic;
    }

	/**
	 * Returns the stored list reference, which may be null.
	 */
	public List<QueryOrderEntity> getQueryOrderEntitys() {
		return queryOrderEntity;
	}

	/**
	 * Stores the given list without copying it.
	 */
	public void setQueryOrderEntitys(List<QueryOrderEntity> queryOrderEntity) {
		this.queryOrderEntity = queryOrderEntity;
	}

	public List<QueryAggregateEntity> getQueryAggregateEntitys() {
		return queryAggregateEntity;
	}

	public void setQueryAggregateEntitys(
			List<QueryAggregateEntity> queryAggregateEntity) {
		this.queryAggregateEntity = queryAggregateEntity;
	}
}
