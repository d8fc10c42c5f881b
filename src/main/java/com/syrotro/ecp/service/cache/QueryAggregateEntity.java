/*
 * Serializable pair naming an attribute and the aggregate function to apply to it (average, count,
 * max, min or sum). Lists of these can be attached to simple, complex and extended query entities.
 */
package com.syrotro.ecp.service.cache;

import java.io.Serializable;

/**
 * 查询统计实体
 * 
 *
 */
public class QueryAggregateEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attribute;

    private QueryAggregatorEnum aggregator;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public QueryAggregateEntity() {
    }

    public QueryAggregateEntity(String attribute, QueryAggregatorEnum aggregator) {
        this.attribute = attribute;
        this.aggregator = aggregator;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public QueryAggregatorEnum getAggregator() {
        return aggregator;
    }

    public void setAggregator(QueryAggregatorEnum aggregator) {
        this.aggregator = aggregator;
    }
}
