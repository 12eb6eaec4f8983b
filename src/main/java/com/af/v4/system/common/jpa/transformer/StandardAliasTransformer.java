/*
 * Stateless, so one shared INSTANCE serves all queries, pairing each row's values with the aliases
 * by index.
 */
package com.af.v4.system.common.jpa.transformer;

import org.hibernate.query.TupleTransformer;
import org.json.JSONObject;

/**
 * 把查询结果的每一行转为 列别名 -> 值 的 JSONObject
 */
public class StandardAliasTransformer implements TupleTransformer<JSONObject> {
    public static final StandardAliasTransformer INSTANCE = new StandardAliasTransformer();

    @Override
    public JSONObject transformTuple(Object[] tuple, String[] aliases) {
        JSONObject row = new JSONObject();
        for (int i = 0; i < tuple.length; i++) {
            // JSONObject.NULL keeps null columns in the row, since org.json's put with a null
            // value removes the key.
            row.put(aliases[i], tuple[i] == null ? JSONObject.NULL : tuple[i]);
        }
        return row;
    }
}
