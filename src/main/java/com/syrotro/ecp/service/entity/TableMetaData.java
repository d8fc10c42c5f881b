package com.syrotro.ecp.service.entity;

/**
 * 实体表模型
 */
public class TableMetaData {

    /** 实体表名 */
    private String tablename;

    /** 实体属性ID */
    private String columnid;

    /** 实体属性名字 */
    private String columnname;

    /** 数据类型 */
    private String datatype;

    /** 属性长度 */
    private int datalength;

    /** 精度 */
    private int dataprecision;

    /** 标度 */
    private int datascale;

    /** 是否为空 */
    private String nullable;

    /**
     * <p>Description: 获取实体表名</p>
     * @return 实体表名
     */
    public String getTablename() {
        return this.tablename;
    }

    /**
     * <p>Description: 设置实体表名</p>
     * @param newtablename 实体表名
     */
    public void setTablename(String newtablename) {
        this.tablename = newtablename;
    }

    /**
     * <p>Description: 获取实体属性ID</p>
     * @return 实体属性ID
     */
    public String getColumnid() {
        return this.columnid;
    }

    /**
     * <p>Description: 设置实体属性ID</p>
     * @param newcolumnid 实体属性ID
     */
    public void setColumnid(String newcolumnid) {
        this.columnid = newcolumnid;
    }

    /**
     * <p>Description: 获取实体属性名字</p>
     * @return 实体属性名字
     */
    public String getColumnname() {
        return this.columnname;
    }

    /**
     * <p>Description: 设置实体属性名字</p>
     * @param newcolumnname 实体属性名字
     */
    public void setColumnname(String newcolumnname) {
        this.columnname = newcolumnname;
    }

    /**
     * <p>Description: 获取数据类型</p>
     * @return 数据类型
     */
    public String getDatatype() {
        // The data type is kept as raw text rather than as PropertyDataTypeEnum.
        return this.datatype;
    }

    /**
     * <p>Description: 设置数据类型</p>
     * @param newdatatype 数据类型
     */
    public void setDatatype(String newdatatype) {
        this.datatype = newdatatype;
    }

    /**
     * <p>Description: 获取属性长度</p>
     * @return 属性长度
     */
    public int getDatalength() {
        return this.datalength;
    }

    /**
     * <p>Description: 设置属性长度</p>
     * @param newdatalength 属性长度
     */
    public void setDatalength(int newdatalength) {
        this.datalength = newdatalength;
    }

    /**
     * <p>Description: 获取精度</p>
     * @return 精度
     */
    public int getDataprecision() {
        // Precision and scale default to 0 when never set.
        return this.dataprecision;
    }

    /**
     * <p>Description: 设置精度</p>
     * @param newdataprecision 精度
     */
    public void setDataprecision(int newdataprecision) {
        this.dataprecision = newdataprecision;
    }

    /**
     * <p>Description: 获取标度</p>
     * @return 标度
     */
    public int getDatascale() {
        return this.datascale;
    }

    /**
     * <p>Description: 设置标度</p>
     * @param newdatascale 标度
     */
    public void setDatascale(int newdatascale) {
        this.datascale = newdatascale;
    }

    /**
     * <p>Description: 获取是否为空</p>
     * @return 是否为空
     */
    public String getNullable() {
        // Nullability is kept as a string, not a boolean.
        return this.nullable;
    }

    /**
     * <p>Description: 设置是否为空</p>
     * @param newnullable 是否为空
     */
    public void setNullable(String newnullable) {
        this.nullable = newnullable;
    }
}
