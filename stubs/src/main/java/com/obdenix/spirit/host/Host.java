/*
 * Stand-in for the web framework's host (not served by any registry): it does the framework's
 * part and no more. It reads commands, one a line, from its arguments (all of them one command)
 * or else from standard input, calls the project's classes as the framework would, with Spring's
 * mock request, session and page context, and prints each result as JSON on one line:
 *   user ORGID                       sign-in stand-in: that employee becomes the current user
 *   call CLASS METHOD [k=v ...]      ajax call, column renderer or JSP function (string values in order)
 *   page CLASS METHOD [k=v ...]      page loader; prints the request and page attributes it set
 *   table CLASS [k=v ...]            getResult ordered by setDefaultOrderBy; prints the rows
 *   check CLASS ID[,ID...] [k=v ...] callCheckBoxPlugin for the rows with those objids
 *   tree CLASS [k=v ...]             genTree, then genChildren wherever a node asks
 *   auto CLASS PREFIX [k=v ...]      match
 *   tag CLASS [attr=v ...]           a JSP tag's start and end; prints the page attributes
 * A value with spaces is written in double quotes: k="a b".
 */
package com.obdenix.spirit.host;

import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.base.tag.PageLoadContext;
import com.obdenix.managerframework.base.utils.RequestContext;
import com.obdenix.managerframework.userui.common.entity.RequestUser;
import com.obdenix.spirit.webcontrol.autocomplete.IAutoCompleteAware;
import com.obdenix.spirit.webcontrol.table.ICheckBoxPluginAware;
import com.obdenix.spirit.webcontrol.table.ITableAware;
import com.obdenix.spirit.webcontrol.tree.ITreeAware;
import com.obdenix.spirit.webcontrol.tree.TreeNode;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.json.JSONObject;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class Host {

	private static final Pattern TOKEN = Pattern.compile("(?:[^\\s\"]+|\"[^\"]*\")+");

	private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
	private final MockServletContext servletContext = new MockServletContext();
	private final MockHttpSession session = new MockHttpSession(servletContext);

	public static void main(String[] args) throws Exception {
		Host _host = new Host();
		if (args.length > 0) {
			_host.run(String.join(" ", args));
			return;
		}
		BufferedReader _in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String _line = _in.readLine(); _line != null; _line = _in.readLine()) {
			if (!_line.isBlank() && !_line.trim().startsWith("#")) {
				_host.run(_line);
			}
		}
	}

	void run(String line) {
		List<String> _tokens = new ArrayList<String>();
		Matcher _m = TOKEN.matcher(line);
		while (_m.find()) {
			_tokens.add(_m.group().replace("\"", ""));
		}
		try {
			out.println(toJson(execute(_tokens)));
		} catch (Throwable e) {
			Throwable _cause = e instanceof InvocationTargetException ? e.getCause() : e;
			out.println(new JSONObject(Collections.singletonMap("error", String.valueOf(_cause))));
		}
	}

	private Object execute(List<String> tokens) throws Exception {
		String _command = tokens.get(0);
		if ("user".equals(_command)) {
			RequestContext.setCurrentUser(new RequestUser(tokens.get(1)));
			session.setAttribute("_ssid_", session.getId());
			return Collections.singletonMap("user", tokens.get(1));
		}
		Class<?> _class = Class.forName(tokens.get(1));
		int _first = "table".equals(_command) || "tree".equals(_command) || "tag".equals(_command) ? 2 : 3;
		Map<String, String> _params = new LinkedHashMap<String, String>();
		for (String _token : tokens.subList(Math.min(_first, tokens.size()), tokens.size())) {
			int _eq = _token.indexOf('=');
			_params.put(_token.substring(0, _eq), _token.substring(_eq + 1));
		}
		MockHttpServletRequest _request = new MockHttpServletRequest(servletContext);
		_request.setSession(session);
		_request.setParameters(_params);
		MockPageContext _page = new MockPageContext(servletContext, _request, new MockHttpServletResponse());
		switch (_command) {
		case "call":
			return call(_class, tokens.get(2), _params, _request);
		case "page":
			_class.getMethod(tokens.get(2), PageLoadContext.class).invoke(null, new PageLoadContext(_request, _page));
			Map<String, Object> _attrs = new LinkedHashMap<String, Object>();
			_attrs.put("request", attributes(Collections.list(_request.getAttributeNames()), _request::getAttribute));
			_attrs.put("page", attributes(Collections.list(_page.getAttributeNamesInScope(PageContext.PAGE_SCOPE)),
					_page::getAttribute));
			return _attrs;
		case "table":
			ITableAware _table = (ITableAware) newInstance(_class);
			String _orderBy = _table.setDefaultOrderBy(_params, _request);
			Object _result = _table.getResult(_params, _request);
			if (_result instanceof IMetaDBQuery) {
				((IMetaDBQuery) _result).setOrderBy(_orderBy);
				return ((IMetaDBQuery) _result).getResult();
			}
			return _result;
		case "check":
			List<Map> _rows = new ArrayList<Map>();
			for (String _id : tokens.get(2).split(",")) {
				_rows.add(new LinkedHashMap<String, Object>(Collections.singletonMap("objid", _id)));
			}
			return ((ICheckBoxPluginAware) newInstance(_class)).callCheckBoxPlugin(_rows, _params, _request);
		case "tree":
			ITreeAware _tree = (ITreeAware) newInstance(_class);
			TreeNode _root = new TreeNode("", "");
			_tree.genTree(_root, _params, _request);
			expand(_tree, _root, _params, _request);
			return _root.getChildren();
		case "auto":
			return ((IAutoCompleteAware) newInstance(_class)).match(tokens.get(2), _params, _params, _request);
		case "tag":
			Tag _tag = (Tag) newInstance(_class);
			_tag.setPageContext(_page);
			for (Map.Entry<String, String> _attr : _params.entrySet()) {
				String _setter = "set" + Character.toUpperCase(_attr.getKey().charAt(0)) + _attr.getKey().substring(1);
				// a k=v with no setter is only a request parameter
				if (Arrays.stream(_class.getMethods()).anyMatch(m -> m.getName().equals(_setter))) {
					_class.getMethod(_setter, String.class).invoke(_tag, _attr.getValue());
				}
			}
			_tag.doStartTag();
			_tag.doEndTag();
			// JSTL's evaluator leaves its implicit objects in page scope: not the tag's own
			List<String> _names = Collections.list(_page.getAttributeNamesInScope(PageContext.PAGE_SCOPE));
			_names.removeIf(n -> n.startsWith("org.apache.taglibs."));
			return attributes(_names, _page::getAttribute);
		default:
			throw new IllegalArgumentException("unknown command " + _command);
		}
	}

	/**
	 * An ajax call or column renderer, method(Map, HttpServletRequest) or method(Map), or a JSP function
	 * method(String...) given the values in order; static or on a new instance.
	 */
	private Object call(Class<?> type, String name, Map<String, String> params, HttpServletRequest request) throws Exception {
		for (Method _method : type.getMethods()) {
			if (!_method.getName().equals(name)) {
				continue;
			}
			Class<?>[] _types = _method.getParameterTypes();
			Object _target = Modifier.isStatic(_method.getModifiers()) ? null : newInstance(type);
			if (_types.length == 2 && _types[0] == Map.class && _types[1] == HttpServletRequest.class) {
				return _method.invoke(_target, params, request);
			}
			if (_types.length == 1 && _types[0] == Map.class) {
				return _method.invoke(_target, params);
			}
			if (_types.length == params.size() && Arrays.stream(_types).allMatch(String.class::equals)) {
				return _method.invoke(_target, params.values().toArray());
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name);
	}

	private void expand(ITreeAware tree, TreeNode node, Map<String, String> params, HttpServletRequest request)
			throws Exception {
		for (TreeNode _child : new ArrayList<TreeNode>(node.getChildren())) {
			if (_child.isGenChildren() && _child.getChildren().isEmpty()) {
				tree.genChildren(_child, params, request);
			}
			expand(tree, _child, params, request);
		}
	}

	private static Object newInstance(Class<?> type) throws Exception {
		return type.getDeclaredConstructor().newInstance();
	}

	private static Map<String, Object> attributes(List<String> names, java.util.function.Function<String, Object> value) {
		Map<String, Object> _attrs = new LinkedHashMap<String, Object>();
		for (String _name : names) {
			_attrs.put(_name, value.apply(_name));
		}
		return _attrs;
	}

	private static String toJson(Object value) {
		return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
	}
}
