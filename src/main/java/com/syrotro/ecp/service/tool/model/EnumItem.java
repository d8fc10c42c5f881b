/*
 * Mutable holder of one enumeration entry: an int ordinal, a name and a caption, set through the
 * three-argument constructor or through setters, with the no-argument form starting at 0 and empty
 * strings.
 */
package com.syrotro.ecp.service.tool.model;

/**
 * @Description:该类被用在枚举中
 */
public class EnumItem {
    
    /**
     * 枚举值的caption的命名限定 
     * 主要目的是统一枚举类中的常量化的caption的名称以便遍历时统一判断
     */
    public static final String ENUM_CAPTIONS = "CAPTIONS";
    
    /**
     * 值为空字符串，在枚举中用来代表空字符串常量
     */
    public static final String EMPTY = "";
    
	//枚举项的序号，默认为0，对应传统常量中常量的值
    private int ordinal = 0;
	
  //枚举项的名称
    private String name = EMPTY;

    //枚举项的标题,对应传统常量中常量的名称
	private String caption = EMPTY;

	/**
	 * 	无参构造函数
	 */
	public EnumItem(){

	}
	/**
	 * 	有参构造函数
	 */
	public EnumItem(int newordinal,String newname,String newcaption){
		
        // Values are stored as given, so a null name or caption replaces the empty-string default.
        ordinal = newordinal;
        
        name = newname;

		caption = newcaption;

	}	
	/**
	 * 返回序号
	 */
	public int getOrdinal() {
		return ordinal;
	}
	public void setOrdinal(int newordinal) {
		ordinal = newordinal;
	}
   
	/**
     * 返回 name
     */
   public String getName(){
       return name;
   }
   
   public void setName(String newname){
       name = newname;
   }
   
	/**
	 * 返回 caption
	 */
	public String getCaption(){
		return caption;
	}
	
	public void setCaption(String newcaption){
		caption = newcaption;
	}
}
