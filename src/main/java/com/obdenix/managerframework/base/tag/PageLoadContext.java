/*
 * Pairs the servlet request with the JSP PageContext, so a page-load method gets both from one
 * argument; both references are set once in the constructor and never replaced.
 */
package com.obdenix.managerframework.base.tag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * 页面加载上下文，页面加载方法由此取得请求和页面上下文.
 *
 */
public class PageLoadContext {

	private final HttpServletRequest request;

	private final PageContext pageContext;

	public PageLoadContext(HttpServletRequest request, PageContext pageContext) {
		this.request = request;
		this.pageContext = pageContext;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public PageContext getPageContext() {
		return pageContext;
	}
}
