/*
 * A JPA entity mapped to DATA_NODE in which each row points to its parent by id, so tree queries
 * can be tested; HibernateHost registers it with its SessionFactory, and the schema update creates
 * the table.
 */
package com.syrotro.ecp.service.testsupport;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import com.syrotro.ecp.service.entity.AbstractEntity;

/** A host entity for the tree tests: a node with its parent's id (null for a root). */
@Entity
@Table(name = "DATA_NODE")
public class DataNode extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the caller, never generated.
	 */
	@Id
	private String id;

	/**
	 * Holds the parent's id as plain text, not as a mapped association.
	 */
	private String parentId;

	private String name;

	public DataNode() {
	}

	public DataNode(String id, String parentId, String name) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
