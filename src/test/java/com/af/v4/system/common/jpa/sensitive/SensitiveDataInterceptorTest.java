/*
 * Tests SensitiveDataInterceptor.beforeSave on one JSON row in the example application: plain
 * sensitive values get encrypted, cipher text is left alone, masked values are dropped, blanks and
 * non-sensitive fields pass through, and a property turns it off.
 */
package com.af.v4.system.common.jpa.sensitive;

import com.af.v4.system.common.jpa.example.ExampleApplication;
import com.af.v4.system.common.jpa.types.MetaData;
import com.af.v4.system.common.plugins.security.SubstitutionCipherUtil;

import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(classes = ExampleApplication.class)
class SensitiveDataInterceptorTest {
    private static final MetaData PHONE_SENSITIVE = new MetaData(Map.of("phone", Map.of("sensitive", "true")));

    @Autowired
    private SensitiveDataInterceptor interceptor;

    /**
     * A fresh row each call, since beforeSave edits the row it is given.
     */
    private JSONObject save(String phone, MetaData metaData) {
        JSONObject row = new JSONObject().put("name", "张三").put("phone", phone);
        interceptor.beforeSave("t_user", row, metaData);
        return row;
    }

    @Test
    void encryptsPlainSensitiveValues() {
        JSONObject row = save("13800000000", PHONE_SENSITIVE);
        assertTrue(SubstitutionCipherUtil.isStrictCipher(row.getString("phone")));
        assertEquals("张三", row.getString("name"));
        String cipher = row.getString("phone");
        // Saving the cipher again must leave it unchanged, so values are never encrypted twice.
        assertEquals(cipher, save(cipher, PHONE_SENSITIVE).getString("phone"));
    }

    @Test
    void removesMaskedAndKeepsOtherValues() {
        // A masked value such as 138****0000 is removed from the row entirely.
        assertFalse(save("138****0000", PHONE_SENSITIVE).has("phone"));
        assertEquals(" ", save(" ", PHONE_SENSITIVE).getString("phone"));
        MetaData notSensitive = new MetaData(Map.of("phone", Map.of("sensitive", "false")));
        assertEquals("13800000000", save("13800000000", notSensitive).getString("phone"));
    }

    @Test
    void switchedOffBySetting() {
        // A separate context with the switch off, closed afterwards so it does not affect the
        // shared test context.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class)
                .properties("security.sensitive.enabled=false").run()) {
            JSONObject row = new JSONObject().put("phone", "13800000000");
            context.getBean(SensitiveDataInterceptor.class).beforeSave("t_user", row, PHONE_SENSITIVE);
            assertEquals("13800000000", row.getString("phone"));
        }
    }
}
