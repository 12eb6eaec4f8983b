/*
 * Unwraps the container-injected, transaction-scoped EntityManager proxy into the native Hibernate
 * Session bound to the caller's current transaction.
 */
package com.af.v4.system.common.jpa.session;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import org.hibernate.Session;
import org.springframework.stereotype.Component;

/**
 * 提供当前事务的 Hibernate Session
 */
@Component
public class SessionPool {
    @PersistenceContext
    private EntityManager entityManager;

    public Session getSession() {
        return entityManager.unwrap(Session.class);
    }
}
