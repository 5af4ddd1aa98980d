package com.obdenix.managerframework.base.action;

/**
 * 由框架调用的Action的基类.
 *
 */
public abstract class SirmAction {
}
