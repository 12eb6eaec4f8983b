/*
 * Runs named native SQL against a data source chosen per call: query returns rows as a JSONArray
 * through the InnerSQLCall callback, and exec returns an update count. Both go through sqlMonitor,
 * which requires a name, switches to the data source carried by the query parameters, and logs the
 * parameters and the elapsed time. query also logs its result, cut to 2000 characters. Sessions
 * come from the shared SessionPool and are fetched inside the supplier, so they are obtained
 * within the data source switch.
 */
package com.af.v4.system.common.jpa.action;

import com.af.v4.system.common.core.exception.CheckedException;
import com.af.v4.system.common.core.proxy.jpa.IQueryParamsProxy;
import com.af.v4.system.common.core.utils.StringUtils;
import com.af.v4.system.common.datasource.DynamicDataSource;
import com.af.v4.system.common.jpa.session.SessionPool;
import com.af.v4.system.common.jpa.transformer.StandardAliasTransformer;
import com.af.v4.system.common.jpa.utils.QueryParams;

import java.util.List;
import java.util.function.Supplier;

import org.hibernate.Session;
import org.hibernate.exception.SQLGrammarException;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.TupleTransformer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

/**
 * JPA 执行原生 SQL
 */
@Component
public class SqlAction {
    private static final Logger LOGGER = LoggerFactory.getLogger(SqlAction.class);
    private final SessionPool sessionPool;

    public SqlAction(SessionPool sessionPool) {
        this.sessionPool = sessionPool;
    }


    public JSONArray query(String name, String sql, IQueryParamsProxy queryParams) {
        return (JSONArray) sqlMonitor(
                () -> {
                    InnerSQLCall sqlCall = new InnerSQLCall(sql, queryParams, StandardAliasTransformer.INSTANCE);
                    JSONArray array = sqlCall.doInHibernate(sessionPool.getSession());
                    // Result logging runs inside the timed block, so its cost counts toward the
                    // logged time.
                    writeSqlResult(name, array);
                    return array;
                }, name, queryParams
        );
    }


    /**
     * Only the data source is wrapped into QueryParams, because sqlMonitor needs an
     * IQueryParamsProxy to route and log; this SQL binds no parameters.
     */
    public Integer exec(String name, String sql, String dataSource) {
        return (Integer) sqlMonitor(
                () -> {
                    Session session = sessionPool.getSession();
                    NativeQuery<?> queryObject = session.createNativeQuery(sql);
                    return queryObject.executeUpdate();
                }, name, new QueryParams.Builder().dataSource(dataSource).build()
        );
    }


    private Object sqlMonitor(Supplier<Object> supplier, String name, IQueryParamsProxy queryParams) {
        // A missing or empty name fails before any data source switch or timing.
        if (StringUtils.isEmpty(name)) {
            throw new CheckedException("编码强制性规范: 缺少清晰明确的 SQL 查询标识名称");
        }
        LOGGER.info("执行SQL[{}]，查询参数：{}", name, queryParams);
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // The finally block logs the elapsed time even when the SQL throws, and the exception
        // still propagates.
        try {
            return DynamicDataSource.withDataSource(queryParams.getDataSource(), supplier);
        } finally {
            stopWatch.stop();
            LOGGER.info("SQL[{}]耗时：{}ms", name, stopWatch.getTotalTimeMillis());
        }
    }

    private void writeSqlResult(String name, JSONArray array) {
        String result = array.toString();
        int length = result.length();
        // Example: a 2500-character result logs its first 2000 characters, followed by a note that
        // 500 more follow.
        if (length > 2000) {
            result = result.substring(0, 2000) + "...后续还有" + (length - 2000) + "个字符";
        }
        LOGGER.info("SQL[{}]查询结果: \n{}", name, result);
    }

    /**
     * 内部类，用于执行 SQL 查询并返回结果
     */
    private record InnerSQLCall(String sql, IQueryParamsProxy queryParams, TupleTransformer<?> transformer) implements HibernateCallback<JSONArray> {
        @Override
        public JSONArray doInHibernate(Session session) {
            NativeQuery<?> nativeQuery = session.createNativeQuery(sql);
            Integer pageNo = queryParams.getPageNo();
            Integer pageSize = queryParams.getPageSize();
            JSONObject parameterList = queryParams.getParameterList();
            // Array values are bound as lists and object values as maps, so a named parameter can
            // take a collection, for example in an IN clause; other values bind as they are.
            if (parameterList != null) {
                for (String key : parameterList.keySet()) {
                    Object value = parameterList.get(key);
                    if (value instanceof JSONArray list) {
                        nativeQuery.setParameter(key, list.toList());
                    } else if (value instanceof JSONObject object) {
                        nativeQuery.setParameter(key, object.toMap());
                    } else {
                        nativeQuery.setParameter(key, value);
                    }
                }
            }
            nativeQuery.setTupleTransformer(transformer);
            try {
                List<?> list;
                if (pageSize != null && pageSize > 0) {
                    // pageNo is one-based: pageNo 3 with pageSize 20 starts at row 40, pageNo 0 is
                    // treated like 1, and a missing or negative pageNo gives the first page.
                    // Without a positive pageSize, all rows are returned.
                    if (pageNo == null || pageNo < 0) {
                        list = nativeQuery.setFirstResult(0).setMaxResults(pageSize).list();
                    } else {
                        int resolvedPageNo = pageNo > 0 ? pageNo - 1 : 0;
                        list = nativeQuery.setFirstResult(resolvedPageNo * pageSize).setMaxResults(pageSize).list();
                    }
                } else {
                    list = nativeQuery.list();
                }
                return new JSONArray(list);
            } catch (SQLGrammarException ex) {
                String msg = "sql:\n" + sql + "\n" + ex.getMessage();
                throw new SQLGrammarException(msg, ex.getSQLException());
            }
        }
    }
}
