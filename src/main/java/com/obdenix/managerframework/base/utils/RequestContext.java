/*
 * Keeps the current user in a ThreadLocal, so each thread sees only the user it set itself, and a
 * thread that never set one gets null.
 */
package com.obdenix.managerframework.base.utils;

import com.obdenix.managerframework.userui.common.entity.RequestUser;

/**
 * 请求上下文，保存当前登录用户.
 *
 */
public class RequestContext {

	private static final ThreadLocal<RequestUser> CURRENT_USER = new ThreadLocal<RequestUser>();

	/**
	 * 当前登录用户，未登录时为null
	 */
	public static RequestUser getCurrentUser() {
		return CURRENT_USER.get();
	}

	/**
	 * 登录后设置当前用户
	 */
	public static void setCurrentUser(RequestUser user) {
		CURRENT_USER.set(user);
	}
}
