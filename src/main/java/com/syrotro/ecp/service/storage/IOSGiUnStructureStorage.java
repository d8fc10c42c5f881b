/*
 * Declares, for the OSGi environment, the same attachment storage operations as
 * IUnStructureStorage, but as a separate interface that does not extend it, so a signature change
 * in one is not carried into the other. Entities are handled as a summary paired with a detail.
 * Single items are located by resId, and groups by one ywkey or by a list of ywkeys. Raw detail
 * content crosses the interface as an InputStream in both directions.
 */
package com.syrotro.ecp.service.storage;

import com.syrotro.ecp.service.unstructure.EntityAttachmentDetailVO;
import com.syrotro.ecp.service.unstructure.EntityAttachmentSummaryVO;

import java.io.InputStream;
import java.util.List;

/**
 * OSGi环境下的非结构数据存储服务接口
 */
public interface IOSGiUnStructureStorage extends IStorage {
    public List<EntityAttachmentSummaryVO> getSummariesByYwkey(String ywkey);

    public List<EntityAttachmentSummaryVO> getSummariesAndDetailsByYwkey(String ywkey);

    /**
     * 取ywkey下的所有实体，包括正式状态和非正式状态
     */
    public List<EntityAttachmentSummaryVO> getAllSummariesAndDetailsByYwkey(String ywkey);

    public List<EntityAttachmentSummaryVO> getSummariesByYwkeys(List<String> ywkeyList);

    public List<EntityAttachmentDetailVO> getDetailsByYwkeys(List<String> ywkeyList);

    public EntityAttachmentSummaryVO getSummaryByResId(String resId);

    public EntityAttachmentSummaryVO getSummaryAndDetailByResId(String resId);

    public EntityAttachmentDetailVO getDetailByResId(String resId);

    public void updateSummaryFormalStatusByYwkeyOrResId(String ywkeyOrResId);

    public void updateSummariesBySummaries(List<EntityAttachmentSummaryVO> summaryVOList);

    public void updateSummaryYwkeyByResId(String resId, String ywkey);

    public String addDetailWithInputStream(InputStream is);

    public InputStream getDetailDataByResId(String resId);

    public void deleteSummariesAndDetailsByYwkey(String ywkey);

    public void deleteSummaryAndDetailByResId(String resId);

    public String saveSummaryAndDetail(EntityAttachmentSummaryVO summaryVO);
    
    public String saveSummaryAndDetailTemp(EntityAttachmentSummaryVO summaryVO);    

    /**
     * Takes a list and returns nothing, unlike the single-summary save methods, which return a
     * String.
     */
    public void saveSummariesAndDetails(List<EntityAttachmentSummaryVO> summaryVOList);
}
