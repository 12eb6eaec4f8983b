/*
 * Wraps per-field attribute maps, answering whether any field has attributes and which fields are
 * marked sensitive.
 */
package com.af.v4.system.common.jpa.types;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 字段元数据：字段名 -> 该字段的元属性（如映射文件 &lt;meta&gt; 的 名称 -> 值）
 */
public record MetaData(Map<String, Map<String, String>> fieldMetaAttributes) {
    public boolean hasMetaAttributes() {
        return !fieldMetaAttributes.isEmpty();
    }

    /**
     * 元属性 sensitive 为 true 的字段
     */
    public Set<String> getSensitiveFieldNames() {
        // Only the exact string "true" counts, so a missing attribute or "TRUE" leaves the field
        // out.
        return fieldMetaAttributes.entrySet().stream()
                .filter(entry -> "true".equals(entry.getValue().get("sensitive")))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
    }
}
