/*
 * Declares storage of attachment entities as a summary with its detail, where single items are
 * found by resId and groups by one ywkey or a list of ywkeys. Reads come in summary-only and
 * summary-with-detail forms, and raw detail content is added and fetched as an InputStream.
 * Updates either replace whole summaries, rewrite the ywkey of one summary found by resId, or
 * change formal status.
 */
package com.syrotro.ecp.service.storage;

import com.syrotro.ecp.service.unstructure.EntityAttachmentDetailVO;
import com.syrotro.ecp.service.unstructure.EntityAttachmentSummaryVO;

import java.io.InputStream;
import java.util.List;

/**
 * 
 *         Description:IUnStructureStorage 记录非结构数据存储服务，相关接口，存放的直接是对象实例
 */
public interface IUnStructureStorage extends IStorage {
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

    /**
     * Returns a String, unlike saveSummariesAndDetails, which saves a list and returns nothing.
     */
    public String saveSummaryAndDetail(EntityAttachmentSummaryVO summaryVO);
    
    public String saveSummaryAndDetailTemp(EntityAttachmentSummaryVO summaryVO);

    public void saveSummariesAndDetails(List<EntityAttachmentSummaryVO> summaryVOList);
}
