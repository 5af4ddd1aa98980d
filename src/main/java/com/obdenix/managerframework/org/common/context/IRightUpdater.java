/*
 * Reads the direct grants on one object of one entity and deletes grants one at a time.
 */
package com.obdenix.managerframework.org.common.context;

import com.obdenix.managerframework.org.common.bean.IRightAuthInfo;

import java.util.List;

/**
 * 直接授权的读取和删除.
 *
 */
public interface IRightUpdater {

	List<IRightAuthInfo> getRightAuthInfos(String rightDefineKey, String objectKey);

	void deleteRightAuth(IRightAuthInfo info);
}
