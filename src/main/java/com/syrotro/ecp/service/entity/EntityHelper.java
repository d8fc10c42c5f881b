/*
 * Resolves entity names for Hibernate-managed static and dynamic entities, rebuilds entity
 * instances from a primary key, and renders HQL queries and dialect functions as SQL. Dynamic
 * entity names come from the current session's persistence context when a transaction-bound
 * session factory exists; otherwise they come from the entity itself. rebuildPO reads the NEW,
 * MODIFY, CHILD_MODIFY and DELETE bit flags to choose between loading the row and creating a fresh
 * instance that holds only its identifier. The lazily filled static hibernateTemplate is shared by
 * every caller, and setHibernateTemplate can replace it.
 */
package com.syrotro.ecp.service.entity;

import com.syrotro.ecp.framework.model.dynamic.IDynamicModel;
import com.syrotro.ecp.service.dataaccess.IHibernateTemplate;
import com.syrotro.ecp.service.dataaccess.SessionFactoryManager;
import com.syrotro.ecp.service.dataaccess.exception.DataaccessException;
import com.syrotro.ecp.service.model.IPersistObject;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.DBUitl;
import com.syrotro.ecp.service.tool.DBUtil;
import com.syrotro.ecp.service.tool.OSGiUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.dialect.function.SQLFunction;
import org.hibernate.engine.internal.StatefulPersistenceContext;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.hql.internal.ast.ASTQueryTranslatorFactory;
import org.hibernate.hql.spi.QueryTranslator;
import org.hibernate.hql.spi.QueryTranslatorFactory;
import org.hibernate.proxy.HibernateProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 动态实体辅助类
 */
public final class EntityHelper {
    /** 日志对象 */
    private static final Logger LOG = LoggerFactory.getLogger(EntityHelper.class);

    /** 实体状态：新增 */
    public static final int NEW = 4;

    /** 实体状态：修改 */
    public static final int MODIFY = 8;

    /** 实体状态：子对象修改 */
    public static final int CHILD_MODIFY = 64;

    /** 实体状态：删除 */
    public static final int DELETE = 2;

    /** HibernateTemplate变量 */
    private static IHibernateTemplate hibernateTemplate;

    /**
     * 私有构造
     */
    private EntityHelper() {
    }

    /**
     * <p>Description: 生成动态实体的完整实体名称</p>
     * @param classID 分类编码
     * @param typeID 类型标识
     * @return 完整实体名称
     */
    public static String generateEntityName(String classID, String typeID) {
        if (StringUtil.isEmptyString(classID)) {
            throw new DataaccessException("动态实体给定classID不能为空!");
        }

        // The underscore joins classID and typeID in the generated name, so it may not also appear
        // inside classID.
        if (classID.indexOf("_") >= 0) {
            throw new DataaccessException("动态实体给定classID不能包含下划线!");
        }

        // Example: classID "Order" with typeID "A1" gives "order_a1".
        if (!StringUtil.isEmptyString(typeID)) {
            return (classID + "_" + typeID).toLowerCase();
        } else {
            // Without a typeID, classID is returned with its case unchanged; only the joined form
            // is lowercased.
            return classID;
        }
    }

    /**
     * <p>Description: 生成实体名称</p>
     * @param entityCls 实体类型
     * @return 实体名称
     */
    public static String generateEntityName(Class<? extends IPersistObject> entityCls) {

        // Static entities are named by their fully qualified class name, matching the fallback in
        // getEntityName.
        return entityCls.getName();
    }

    /**
     * <p>Description: 获取实体名称</p>
     * @param entity 实体
     * @return 实体名称
     */
    public static String getEntityName(IPersistObject entity) {
        String entityName = null;
        // The name is read from the proxy's lazy initializer, so the proxy does not have to be
        // initialised.
        if (entity instanceof HibernateProxy) {
            entityName = ((HibernateProxy)entity).getHibernateLazyInitializer().getEntityName();
        } else if (entity instanceof DynamicEntity || entity instanceof IDynamicModel) {
            // With no transaction-bound factory there is no session to consult, so the entity's
            // own name is used instead.
            SessionFactory sf = SessionFactoryManager.INSTANCE.getFactoryForTransactionSync();
            if (sf != null) {
                final Object entityManagerFactory = OSGiUtil.getSpringBean("entityManagerFactory");
                Object value = TransactionSynchronizationManager.getResource(entityManagerFactory);

                Session currentsession;
                // When a JPA transaction is bound, the session is unwrapped from the bound
                // EntityManager so it matches that transaction; otherwise the factory's current
                // session is used.
                if (value instanceof EntityManagerHolder && DBUitl.isbindJpaTransaction()) {
                    currentsession = ((EntityManagerHolder)value).getEntityManager().unwrap(Session.class);
                } else {
                    currentsession = sf.getCurrentSession();
                }

                // The private persistenceContext field is read by reflection; for an entity the
                // session already manages, the name it was registered under takes precedence.
                StatefulPersistenceContext context = (StatefulPersistenceContext)ClassUtil.getFieldValue(
                    currentsession, "persistenceContext");
                if (context.isEntryFor(entity)) {
                    entityName = context.getEntry(entity).getEntityName();
                } else if (entity instanceof IDynamicModel) {
                    // Called by reflection; String.valueOf turns a null result into the text
                    // "null", which the null check below does not catch.
                    entityName = String.valueOf(ClassUtil.callMethod(entity, "getEntityName", new Object[0]));
                } else {
                    entityName = ((DynamicEntity)entity).getEntityName();
                }
            } else {
                if (entity instanceof IDynamicModel) {
                    entityName = String.valueOf(ClassUtil.callMethod(entity, "getEntityName", new Object[0]));
                } else {
                    entityName = ((DynamicEntity)entity).getEntityName();
                }
            }
        } else {
            // Plain entities are named by their class, as in generateEntityName(Class).
            entityName = entity.getClass().getName();
        }
        if (null == entityName) {
            if (LOG.isErrorEnabled()) {
                LOG.error("EntityName Can't be null!");
            }

            throw new DataaccessException("EntityName Can't be null!");
        }
        return entityName;
    }

    /**
     * <p> 通过标识符重构实体 </p>
     *
     * @param <T> 实体类型变量
     * @param modelState 实体对象的状态
     * @param primaryKey 主键标识符
     * @param entity 实体对象
     * @return 实体
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends IPersistObject> T rebuildPO(int modelState, Serializable primaryKey, Class<T> entity) {
        return rebuildPO(modelState, primaryKey, entity.getName());
    }

    /**
     * <p> 通过标识符重构实体 </p>
     *
     * @param <T> 实体类型变量
     * @param modelState 实体对象的状态
     * @param primaryKey 主键标识符
     * @param entityName 实体名称
     * @return 实体
     */
    public static <T extends IPersistObject> T rebuildPO(int modelState, Serializable primaryKey, String entityName) {
        T result = null;
        if (null == primaryKey) {
            result = null;
        } else {
            // Loading happens only when the NEW bit is clear and at least one of DELETE, MODIFY or
            // CHILD_MODIFY is set. For example, 8 (MODIFY) loads, while 12 (NEW plus MODIFY) and 0
            // both create a new instance.
            if (((modelState & NEW) != NEW)
                && (((modelState & DELETE) == DELETE) || ((modelState & MODIFY) == MODIFY) || ((modelState & CHILD_MODIFY) == CHILD_MODIFY))) {
                // This uses the shared template, while the other branch asks DBUtil for one.
                result = (T)getHibernateTemplate().find(entityName, primaryKey);
            } else {
                IHibernateTemplate hibernateTemplate = DBUtil.getHibernateTemplate();
                try {
                    // The instance is created by its entity name, and only its identifier is set.
                    Object entity = ClassUtil.createObject(entityName);
                    hibernateTemplate.setIdentifier((IPersistObject)entity, primaryKey);
                    Map<String, ?> ids = hibernateTemplate.getEntityIdentifier((IPersistObject)entity);
                    // More than one identifier property means a composite key, so the key object
                    // itself is returned instead of the entity.
                    if (ids.size() > 1) {
                        // 复合主键时返回主键本身
                        result = (T)primaryKey;
                    } else {
                        result = (T)entity;
                    }

                } catch (Throwable e) {
                    // Any failure, such as an entity name with no matching class, yields null
                    // rather than an exception.
                    return null;
                }

            }

        }
        return result;
    }

    /**
     * <p> 将HQL语句转为SQL语句 </p>
     *
     * @param hqlQueryText HQL字符串
     * @return SQL字符串
     */
    public static String hqlToSql(String hqlQueryText) {
        // A null or blank query returns null without touching Hibernate.
        if ((hqlQueryText == null) || (hqlQueryText.trim().length() <= 0)) {
            return null;
        }
        IHibernateTemplate hibernateTemplate = DBUtil.getHibernateTemplate();
        // The session factory is read from the template's defaultSessionFactory attribute by
        // reflection.
        SessionFactory sessionFactory = (SessionFactory)ClassUtil.getAttribute(hibernateTemplate,
            "defaultSessionFactory");
        QueryTranslatorFactory translatorFactory = new ASTQueryTranslatorFactory();
        SessionFactoryImplementor factory = (SessionFactoryImplementor)sessionFactory;
        // The query text also serves as the query identifier; no filters and no extra hint are
        // passed.
        QueryTranslator translator = translatorFactory.createQueryTranslator(hqlQueryText, hqlQueryText,
            Collections.EMPTY_MAP, factory, null);
        // compile must run before getSQLString. It is given no query substitutions and is not
        // shallow, so the full SQL is produced.
        translator.compile(Collections.EMPTY_MAP, false);
        return translator.getSQLString();
    }

    /**
     * <p>Description: 设置hibernate模板</p>
     * @param newhibernateTemplate hibernate模板
     */
    public static void setHibernateTemplate(IHibernateTemplate newhibernateTemplate) {
        // Replaces the template for all callers; setting null makes the next use reload it from
        // DBUitl.
        hibernateTemplate = newhibernateTemplate;
    }

    /**
     * <p>Description: hibernate模板</p>
     * @return hibernate模板
     */
    private static IHibernateTemplate getHibernateTemplate() {
        // Filled on first use and then kept for later calls.
        if (hibernateTemplate == null) {
            hibernateTemplate = DBUitl.getHibernateTemplate();
        }
        return hibernateTemplate;
    }

    /**
     * <p> 生成数据库函数对应的SQL字符串 </p>
     *
     * @param functionName 返回当前数据库中标识是唯一的生成函数名称
     * @param args 函数参数
     * @return SQL字符串
     */
    public static String renderSqlFunction(String functionName, final Object... args) {
        SessionFactoryImplementor sfi = (SessionFactoryImplementor)SessionFactoryManager.INSTANCE.getFactory();

        final Map<String, SQLFunction> functions = sfi.getDialect().getFunctions();
        // The lookup uses the lowercased name, so "Upper" finds the dialect function "upper"; a
        // name the dialect does not register gives null.
        final SQLFunction function = functions.get(functionName.toLowerCase());
        if (function != null) {
            // Rendered with no first-argument type, and the arguments are passed in their given
            // order.
            return function.render(null, Arrays.asList(args), sfi);
        }
        return null;
    }
}
