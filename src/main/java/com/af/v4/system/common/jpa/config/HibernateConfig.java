/*
 * Adds two entries to the Hibernate properties Spring Boot builds, so each SQL statement is handed
 * to the injected monitor and the project's resolver picks the dialect.
 */
package com.af.v4.system.common.jpa.config;

import com.af.v4.system.common.jpa.action.MonitorInterceptor;
import com.af.v4.system.common.jpa.dialect.MyDialectResolver;

import org.hibernate.cfg.AvailableSettings;
import org.springframework.boot.autoconfigure.orm.jpa.HibernatePropertiesCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 向 Hibernate 注册 SQL 监控与方言解析
 */
@Configuration
public class HibernateConfig {
    @Bean
    public HibernatePropertiesCustomizer hibernatePropertiesCustomizer(MonitorInterceptor monitorInterceptor) {
        return properties -> {
            properties.put(AvailableSettings.STATEMENT_INSPECTOR, monitorInterceptor);
            // Given as a class name, so Hibernate creates the resolver instance itself.
            properties.put(AvailableSettings.DIALECT_RESOLVERS, MyDialectResolver.class.getName());
        };
    }
}
