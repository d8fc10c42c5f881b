package com.syrotro.ecp.service.model;

import com.syrotro.ecp.service.tool.IEcpToolLogic;

import java.util.List;

/**
 * 功能描述：VO和PO之间的转换
 *
 */
public interface IModelTransform<VO extends IValueObject,PO extends IPersistObject> extends IEcpToolLogic{
	/**
	 * 把 PO 对象转换为VO对象
	 * 
	 * @param po
	 * @return
	 */
	VO toVO(PO po);

	/**
	 * 把po 对象列表转换为 VO对象列表
	 * 
	 * @param pos
	 * @return
	 */
	List<VO> toVO(List<PO> pos);

	/**
	 * 把vo对象转换为 Po 对象
	 * 
	 * @param vo
	 * @return
	 */
	PO toPO(VO vo);

	/**
	 * 把vo对象列表转换为 Po 对象列表
	 * 
	 * @param vos
	 * @return
	 */
	List<PO> toPO(List<VO> vos);
}
