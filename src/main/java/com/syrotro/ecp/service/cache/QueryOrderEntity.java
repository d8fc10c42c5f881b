/*
 * Serializable sort instruction naming an attribute and its direction, ascending or descending.
 * Lists of these are attached to the query entities.
 */
package com.syrotro.ecp.service.cache;

import java.io.Serializable;

/**
 * 
 排序实体
 * 
 *
 */
public class QueryOrderEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attribute;

    private QueryOrderEnum order;

    /**
     * Both fields stay null until set.
     */
    public QueryOrderEntity() {
    }

    public QueryOrderEntity(String attribute, QueryOrderEnum order) {
        this.attribute = attribute;
        this.order = order;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public QueryOrderEnum getOrder() {
        return order;
    }

    public void setOrder(QueryOrderEnum order) {
        this.order = order;
    }
}
