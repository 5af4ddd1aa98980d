/*
 * Builds its message as the code, a colon and a MessageFormat text chosen by that code; any
 * unknown code gets a generic text.
 */
package com.obdenix.managerframework.dict.common.exception;

import java.text.MessageFormat;

/**
 * 数据字典异常，消息由错误码和参数生成.
 *
 */
public class DictionaryException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DictionaryException(String code, Throwable cause) {
		// Passes an empty argument array, so a code whose text has placeholders keeps them
		// literally, e.g. code 0002 shows {0}.
		super(message(code, new Object[0]), cause);
	}

	public DictionaryException(String code, Object[] args) {
		super(message(code, args));
	}

	private static String message(String code, Object[] args) {
		String _pattern;
		if ("0001".equals(code)) {
			_pattern = "装载数据字典数据失败";
		} else if ("0002".equals(code)) {
			_pattern = "字典目录[{0}]不存在";
		} else if ("0003".equals(code)) {
			_pattern = "字典目录[{0}]中不存在值[{1}]";
		} else {
			_pattern = "数据字典错误";
		}
		// Code 0002 fills one placeholder from args and 0003 fills two.
		return code + ": " + MessageFormat.format(_pattern, args);
	}
}
