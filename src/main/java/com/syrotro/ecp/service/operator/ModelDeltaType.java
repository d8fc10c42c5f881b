/*
 * Seven kinds of model change set; CAPTIONS lists one label per constant, same order.
 */
package com.syrotro.ecp.service.operator;

public enum ModelDeltaType {

	
	All,
	
	Delta,
	
	Append,
	
	Update,
	
	Delete,
	
	Original,
	
	Selected;
	
	public static final String[] CAPTIONS = 
		{"全部","变更的值","增加的值","更新的值","删除的值","原始的值","选中的值"};
}
