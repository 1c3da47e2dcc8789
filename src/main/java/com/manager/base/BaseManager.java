/*
 * Declares only the lifecycle; each subclass decides what the init string means.
 */
package com.manager.base;

/**
 * 管理类基类：使用前init，用完unInit
 */
public abstract class BaseManager {

    public abstract boolean init();

    public abstract boolean init(String initInfo);

    public abstract void unInit();
}
