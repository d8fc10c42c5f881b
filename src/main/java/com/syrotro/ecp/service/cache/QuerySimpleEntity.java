/*
 * Serializable single comparison of one attribute against a value, such as new
 * QuerySimpleEntity("age", 18, QueryCompareEnum.GreatThan). It can also carry ordering and
 * aggregation lists, and the complex entities use it as their left operand.
 */
package com.syrotro.ecp.service.cache;

import java.io.Serializable;
import java.util.List;

/**
 * 简单查询实体
 * 
 *
 */
public class QuerySimpleEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attributeName;

    /**
     * Typed Object so it can hold whatever the chosen comparison needs; nothing here checks it
     * against the operator.
     */
    private Object attributeValue;

    private QueryCompareEnum queryCompareEnum;
    
    private List<QueryOrderEntity> queryOrderEntity;

    private List<QueryAggregateEntity> queryAggregateEntity;

    public QuerySimpleEntity() {
    }

    /**
     * Sets the comparison only; the order and aggregate lists stay null.
     */
    public QuerySimpleEntity(String attributeName, Object attributeValue, QueryCompareEnum queryCompareEnum) {
        this.attributeName = attributeName;
        this.attributeValue = attributeValue;
        this.queryCompareEnum = queryCompareEnum;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public Object getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(Object attributeValue) {
        this.attributeValue = attributeValue;
    }

    public QueryCompareEnum getQueryCompareEnum() {
        return queryCompareEnum;
    }

    public void setQueryCompareEnum(QueryCompareEnum queryCompareEnum) {
        this.queryCompareEnum = queryCompareEnum;
    }

	/**
	 * Returns the list held by this entity, not a copy, and null if none was set.
	 */
	public List<QueryOrderEntity> getQueryOrderEntitys() {
		return queryOrderEntity;
	}

	/**
	 * Stores the caller's list reference.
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
