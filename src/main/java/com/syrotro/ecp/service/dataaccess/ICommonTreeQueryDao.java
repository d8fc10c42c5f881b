package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.service.entity.AbstractEntity;

import java.util.List;
import java.util.Map;

/**
 * 公共树查询数据访问接口（所有树实体查询都应该使用该接口）
 * @param <NodeEntity>
 */
public interface ICommonTreeQueryDao<NodeEntity extends AbstractEntity> {
    /**
     * 设定树样本中节点对应的键值字段键名，同一个树实体，可能对应多个不同树节点，因此需要进行看配置
     * @param key 键名
     */
    void setKey(String key);

    /**
     * 设定树样本中父节点对应的键值字段键名，同一个树实体，可能对应多个不同树节点，因此需要进行看配置
     * @param parentKey 父节点键名
     */
    void setParentKey(String parentKey);

    /**
     * 设定树样本中节点排序字段键名，同一个树实体，可能对应多个不同树节点，因此需要进行看配置
     * @param sortKey 树样本中节点排序字段键名
     */
    void setSortKey(String sortKey);

    /**
     * 设置为缓存获取模式，即根据javax.persistence.Cacheable的指定获取模式<br>
     * 缺省为直接从数据库中读取
     */
    void setCacheFetchMode();

    /**
     * 设置树内容过滤器，用于选择性过滤树节点
     * @param cellDataFilter
     */
    void setDataFilter(ICommonTreeDataFilter<NodeEntity> cellDataFilter);
    /**
     * 从指定节点开始查询指定节点下的所有节点
     * @param startNodeId 指定节点，表示查询开始节点
     * @param isContainsFirst true表示结果中包含该节点
     * @return List<NodeEntity> 指定节点及其指定节点下面的所有节点
     */
    List<NodeEntity> findByStartWith(String startNodeId, boolean isContainsFirst);
    /**
     *  从多个指定节点开始查询指定节点下的所有节点
     * @param startNodeIds 指定节点，表示查询开始节点
     * @param isContainsFirst true表示结果中包含该节点
     * @return List<NodeEntity> 指定节点及其指定节点下面的所有节点
     */
    List<NodeEntity> findByStartWithMulti(String[] startNodeIds, boolean isContainsFirst);
    /**
     * 获取树数据内的所有树叶节点编号
     * 用于提高效率
     * @return List<String> 树叶节点编号
     */
    List<String> getLeafNodeList();
    /**
     * 获取树数据内的所有节点编号与节点的pathinfo信息
     * 用于提高效率
     * @return 树节点编号与节点的pathinfo编号对
     */
    Map<String, String> getNodePathInfo();
    /**
     * 获取指定节点下所有节点的编号与pathinfo信息
     * 用于提高效率
     * @return 树节点编号与节点的pathinfo编号对
     */
    Map<String, String> getNodePathInfo(String nodeId);
    /**
     * 查找指定节点下的直接子节点
     * @param parentNodeId 不能为空
     * @return 所有直接的子节点集合
     */
    List<NodeEntity> findChildNodes(String parentNodeId);
    /**
     * 查找指定节点的所有父节点，不包含指定节点本身
     * @param nodeId 不能为空
     * @return nodeId所有父节点的集合
     */
    List<NodeEntity> findParentNodes(String nodeId);
    /**
     * 将实体对象的集合转换实体对象编号的集合
     * @param entityList 实体对素的集合，不能为null或空值
     * @return List<String> 实体编号集合
     */
    List<String> convertToNodeIdList(List<NodeEntity> entityList);
    /**
     * 立即重新加载缓存数据
     */
    void reload();
}
