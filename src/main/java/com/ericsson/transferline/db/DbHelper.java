package com.ericsson.transferline.db;

/**
 * <p>
 * 数据库操作的接口类
 */
public interface DbHelper {
}
