/*
 * Immutable holder for the org id of the requesting user.
 */
package com.obdenix.managerframework.userui.common.entity;

/**
 * 登录用户.
 *
 */
public class RequestUser {

	private final String orgId;

	public RequestUser(String orgId) {
		this.orgId = orgId;
	}

	/**
	 * 人员的组织id
	 */
	public String getOrgId() {
		return orgId;
	}
}
