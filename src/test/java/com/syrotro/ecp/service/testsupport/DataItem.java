/*
 * A JPA entity mapped to DATA_ITEM with an assigned string key, a name and a quantity;
 * HibernateHost builds its test SessionFactory over it, and the schema update creates the table.
 */
package com.syrotro.ecp.service.testsupport;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import com.syrotro.ecp.service.entity.AbstractEntity;

/** A host entity for the data-access tests: an item with a text key. */
@Entity
@Table(name = "DATA_ITEM")
public class DataItem extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the code must be set before the item is persisted.
	 */
	@Id
	private String code;

	private String name;

	private int qty;

	/**
	 * Hibernate needs this no-argument constructor to build loaded rows.
	 */
	public DataItem() {
	}

	public DataItem(String code, String name, int qty) {
		this.code = code;
		this.name = name;
		this.qty = qty;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}
}
