/*
 * Encrypts the sensitive fields of a row in place before it is saved; the field set comes from
 * MetaData, and the on/off switch is bound from the security.sensitive configuration and can be
 * refreshed at runtime. beforeSave checks the switch and the metadata, then processSingleField
 * handles each field present in the row. Blank values stay, values containing '*' are dropped as
 * masked, values already in strict cipher form are kept, and the rest are replaced by
 * SubstitutionCipherUtil output. A field that cannot be encrypted is removed rather than kept as
 * plain text, and if the whole pass fails, a sweep removes the remaining non-cipher values.
 */
package com.af.v4.system.common.jpa.sensitive;

import com.af.v4.system.common.jpa.types.MetaData;
import com.af.v4.system.common.plugins.security.SubstitutionCipherUtil;

import java.util.Set;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

@Component
@RefreshScope
@ConfigurationProperties(prefix = "security.sensitive")
public class SensitiveDataInterceptor {

    private static final Logger log = LoggerFactory.getLogger(SensitiveDataInterceptor.class);

    /**
     * 默认加密开关（可通过配置热更新关闭）
     */
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Spring binds security.sensitive.enabled through this setter; when it is false, beforeSave
     * returns without touching the row.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 保存前钩子：敏感字段统一加密写回
     *
     * @param entityName 实体名称（用于日志）
     * @param row        待操作的数据行
     * @param metaData   字段元数据（为空或无元属性时跳过处理）
     */
    public void beforeSave(String entityName, JSONObject row, MetaData metaData) {
        if (!enabled) {
            return;
        }

        // Missing metadata, or metadata without meta attributes, means no field is treated as
        // sensitive.
        if (metaData == null || !metaData.hasMetaAttributes()) {
            return;
        }

        Set<String> sensitiveFields = metaData.getSensitiveFieldNames();
        if (sensitiveFields.isEmpty()) {
            return;
        }

        try {
            applySensitiveFieldEncryption(entityName, row, sensitiveFields);
        } catch (Exception e) {
            // Per-field errors are caught inside processSingleField, so this path sees failures of
            // the pass itself. One example is a null row, which throws on row.opt once there is a
            // field to check; the error is logged, and the sweep then returns early for the null
            // row.
            handleProcessingError(entityName, row, e);
            removeUnencryptedFields(row, sensitiveFields);
        }
    }

    /**
     * 移除未加密的敏感字段，避免明文写入
     *
     * @param row             数据行
     * @param sensitiveFields 敏感字段集合
     */
    private void removeUnencryptedFields(JSONObject row, Set<String> sensitiveFields) {
        if (row == null) {
            return;
        }
        for (String fieldName : sensitiveFields) {
            Object value = row.opt(fieldName);
            // Values already in strict cipher form are kept; anything else is removed so that
            // plain text is not saved.
            if (value != null && !SubstitutionCipherUtil.isStrictCipher(value.toString())) {
                row.remove(fieldName);
            }
        }
    }

    // =================================================================
    // 辅助方法
    // =================================================================

    private static final String PROTECTED_ROW_LOG = "[PROTECTED]";

    /**
     * 统一错误处理
     *
     * @param entityName 实体名称
     * @param row        数据行，日志中不输出其内容
     * @param e          异常对象
     */
    private void handleProcessingError(String entityName, JSONObject row,
                                       Exception e) {
        // Only a placeholder, or "null", is logged, never the row contents.
        String rowInfo = row != null ? PROTECTED_ROW_LOG : "null";
        log.error("敏感数据处理失败，将跳过处理: beforeSave处理失败 -> {}, row={}",
                entityName, rowInfo, e);
    }

    /**
     * 字段加密异常降级处理（非关键路径）
     *
     * @param fieldName 字段名称
     * @param e         异常信息
     */
    private void handleFieldError(String fieldName, Exception e) {
        // 字段加密失败是非关键路径，仅记录错误不抛异常
        log.warn("字段加密回写 字段处理出错: {} - {}",
                fieldName, e.getMessage());
        // The stack trace is logged only at debug level; the warning carries just the message.
        if (log.isDebugEnabled()) {
            log.debug("字段加密回写 字段处理详细错误信息:", e);
        }
    }

    /**
     * 批量加密敏感字段并写回数据行
     */
    private void applySensitiveFieldEncryption(String entityName, JSONObject row,
                                               Set<String> sensitiveFields) {
        log.debug("处理敏感字段(就地加密): {}, 字段数={}", entityName, sensitiveFields.size());

        // Fields absent from the row are filtered out, so processSingleField can call toString on
        // the value without a null check.
        sensitiveFields.stream()
                .filter(fieldName -> row.opt(fieldName) != null)
                .forEach(fieldName ->processSingleField(fieldName, row));
    }

    private void processSingleField(String fieldName, JSONObject row){
        String val = row.opt(fieldName).toString();
        if (val.isBlank()) {
            return;
        }
        // 1. 检测是否已脱敏输入（含掩码字符），移除该字段不更新
        if (isMaskedValue(val)) {
            // Example: "138****5678" contains '*', so it is removed from the row before saving.
            row.remove(fieldName);
            log.debug("检测到已脱敏输入，跳过字段更新: {}", fieldName);
            return;
        }
        // 2. 检查是否已是严格替换密码密文，跳过重复加密
        if (SubstitutionCipherUtil.isStrictCipher(val)) {
            log.debug("检测到已是替代密码密文，跳过加密: {} (版本: {})",
                    fieldName,
                    SubstitutionCipherUtil.parseVersion(val));
            // Leaving cipher text as it is keeps a value that is saved again from being encrypted
            // twice.
            return;
        }
        try {
            // 3. 加密敏感数据
            String cipher = SubstitutionCipherUtil.encrypt(val);
            if (cipher != null) {
                row.put(fieldName, cipher);
                log.debug("敏感字段已加密写回: {} (版本: {}, 原文长度: {}, 密文长度: {})",
                        fieldName, SubstitutionCipherUtil.getCurrentVersion(),
                        val.length(), cipher.length());
            } else {
                // A null cipher is handled like a failure: the field is removed instead of saving
                // plain text.
                row.remove(fieldName);
            }
        } catch (Exception ex) {
            // 字段加密失败不应阻断整个流程，移除该字段不写入明文，记录错误并继续处理其他字段
            row.remove(fieldName);
            handleFieldError(fieldName, ex);
        }
    }

    /**
     * 检测是否为脱敏后的值（包含星号掩码）
     *
     * @param value 待检测的值
     * @return true 表示是脱敏值，应跳过加密；false 表示是原始值
     */
    private boolean isMaskedValue(String value) {
        // 包含星号视为脱敏值（应跳过加密）
        return value != null && value.indexOf('*') >= 0;
    }



}
