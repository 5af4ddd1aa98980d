/*
 * Exposes a grant's org object id and its right type.
 */
package com.obdenix.managerframework.org.common.bean;

/**
 * 一条直接授权的信息.
 *
 */
public interface IRightAuthInfo {

	String getAuthOrgObjectId();

	String getAuthRightType();
}
