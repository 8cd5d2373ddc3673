package com.branoro.serviceno.dao;

/**
 * The app's DAO base (a table's ORMLite DAO and its common queries), for the service number tables.
 */
public abstract class BaseDao<T, ID> extends com.branoro.common.sdk.dao.BaseDao<T, ID> {
}
