package com.af.v4.system.common.core.proxy.jpa;

import org.json.JSONObject;

/**
 * 替身：af-system-common-core 的查询参数接口
 */
public interface IQueryParamsProxy {
    String getDataSource();

    Integer getPageNo();

    Integer getPageSize();

    JSONObject getParameterList();
}
