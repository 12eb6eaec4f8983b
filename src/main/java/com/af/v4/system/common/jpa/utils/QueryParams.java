/*
 * A record that implements the query-parameter interface, with a nested Builder so callers set
 * only the values they need; anything left unset stays null.
 */
package com.af.v4.system.common.jpa.utils;

import com.af.v4.system.common.core.proxy.jpa.IQueryParamsProxy;

import org.json.JSONObject;

/**
 * SQL 查询参数：数据源、页码、每页条数、命名参数
 */
public record QueryParams(String dataSource, Integer pageNo, Integer pageSize,
                          JSONObject parameterList) implements IQueryParamsProxy {
    /**
     * These getters forward to the record's own accessors, which lack the get prefix the interface
     * requires.
     */
    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public Integer getPageNo() {
        return pageNo;
    }

    @Override
    public Integer getPageSize() {
        return pageSize;
    }

    @Override
    public JSONObject getParameterList() {
        return parameterList;
    }

    public static class Builder {
        private String dataSource;
        private Integer pageNo;
        private Integer pageSize;
        private JSONObject parameterList;

        public Builder dataSource(String dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder pageNo(Integer pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        public Builder pageSize(Integer pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder parameterList(JSONObject parameterList) {
            this.parameterList = parameterList;
            return this;
        }

        /**
         * Each call makes a new record from the current values, so one builder can be changed and
         * built again; the parameter object is shared, not duplicated.
         */
        public QueryParams build() {
            return new QueryParams(dataSource, pageNo, pageSize, parameterList);
        }
    }
}
