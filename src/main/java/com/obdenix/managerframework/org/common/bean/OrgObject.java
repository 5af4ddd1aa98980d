/*
 * Carries an org id and numeric type fixed at construction, plus a name set later;
 * OrgService.getOrgObjectById fills all three.
 */
package com.obdenix.managerframework.org.common.bean;

/**
 * 授权对象，类型为0时表示未知（由服务查找）.
 *
 */
public class OrgObject {

	private final String orgId;

	private final int orgType;

	private String orgName;

	public OrgObject(String orgId, int orgType) {
		this.orgId = orgId;
		this.orgType = orgType;
	}

	public String getOrgId() {
		return orgId;
	}

	public int getOrgType() {
		return orgType;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
