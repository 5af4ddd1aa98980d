/*
 * Serves two tree widgets and the rights settings that connect them. As an ITreeAware it builds a
 * system-menu tree on demand: genTree adds one root node with id "0", and genChildren turns each
 * menu under a node into a child whose link calls selectTreeNode or selectTreeNode2. A separate
 * static path runs from loadpage to getTreeAllNode to recursionTree and getEmpsByOrg. It renders
 * the organisation tree as a JSON array of nested maps with HTML link text, filtered by a search
 * string. The remaining static methods save, remove and read rights granted to an organisation
 * object, parsing comma-separated request parameters. No state is kept between calls; each method
 * fetches its services from the factories.
 */
package com.obdenix.managerframework.menu.action;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.base.tag.PageLoadContext;
import com.obdenix.managerframework.entitysetting.common.api.IEntitySettingService;
import com.obdenix.managerframework.entitysetting.common.entity.IEntitySetting;
import com.obdenix.managerframework.function.common.api.IFunctionService;
import com.obdenix.managerframework.function.common.entity.IFunctionInfo;
import com.obdenix.managerframework.menu.common.api.IMenuFunctionService;
import com.obdenix.managerframework.menu.common.api.ISysMenuService;
import com.obdenix.managerframework.menu.common.entity.IMenuFunctionRela;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.org.common.bean.IOrgObject;
import com.obdenix.managerframework.org.common.bean.IRightAuthInfo;
import com.obdenix.managerframework.org.common.bean.IUnit;
import com.obdenix.managerframework.org.common.bean.OrgObject;
import com.obdenix.managerframework.org.common.context.IOrgFinder;
import com.obdenix.managerframework.org.common.context.IRightUpdater;
import com.obdenix.managerframework.org.common.context.OrgFactory;
import com.obdenix.managerframework.org.common.context.RightFactory;
import com.obdenix.managerframework.org.common.entity.IRightAuth;
import com.obdenix.managerframework.setting.common.utils.ListComparator;
import com.obdenix.managerframework.setting.common.utils.StringUtil;
import com.obdenix.spirit.web.sysmenu.ISysMenu;
import com.obdenix.spirit.web.sysmenu.SysMenuContext;
import com.obdenix.spirit.webcontrol.tree.ITreeAware;
import com.obdenix.spirit.webcontrol.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuTreeAction implements ITreeAware{
	@Override
	public void genTree(TreeNode treeNode, Map<String, String> params, HttpServletRequest request) throws Exception {
		// The root uses id "0" so that genChildren later maps it to the top menus. Its label is
		// built like any menu link, so the icon setting is also looked up for id 0.
		TreeNode toplevel =new TreeNode("0",getJSAname("0", "主菜单", "", "", "", "0"));
		toplevel.setGenChildren(true);
		treeNode.addChildren(toplevel);
	}

	@Override
	public String queryTree(Map<String, String> params, HttpServletRequest request) throws Exception {
		return "'";
	}
	
	public static void loadpage(PageLoadContext pageLoadContext) {
		HttpServletRequest request = pageLoadContext.getRequest();
		// Each flag falls back to a default through StringUtil.safeToString: the unit tree is
		// shown, while employees, roles and teams are hidden, and the search string defaults to
		// empty.
		String isshowposition = StringUtil.safeToString(request.getParameter("isshowposition"),"true");
		String isshowemp = StringUtil.safeToString(request.getParameter("isshowemp"),"false");
		String isshowrole = StringUtil.safeToString(request.getParameter("isshowrole"),"false");
		String isshowteam = StringUtil.safeToString(request.getParameter("isshowteam"),"false");
		String queryCon = StringUtil.safeToString(request.getParameter("queryCon"),"");
		String resultStr = getTreeAllNode(isshowposition,isshowrole,queryCon,isshowteam,isshowemp);
		// The page reads from the "result" attribute either the JSON array or, when there is no
		// organisation root, an empty string.
		request.setAttribute("result", resultStr);
	}
	
	// 获取组织树所有节点（组织机构、小组、角色）
	public static String getTreeAllNode(String showposition,String showrole,String queryCon,String isshowteam,String isshowemp) {
		IOrgFinder _finder = OrgFactory.getOrgFinder();  
		IOrgObject _object = _finder.getRoot();
		// Without a root an empty string is returned instead of a JSON array, so callers must
		// handle both forms.
		if (_object != null) {
			IUnit _unitroot= (IUnit)_object;
			String _id = _unitroot.getId();
			// Up to three top-level entries are added, in this order: the root unit, the team
			// group and the role group, each enabled by its own "true" flag.
			List<Map> _result = new ArrayList<Map>();
			//岗位
			if (showposition.equals("true")) {
				Map map = new HashMap();
				map.put("text", "<input type=\"hidden\" id=\"orgtreetag_orgsId\"/>" +
						"<a style=\"cursor:hand\" href=\"javascript:sirm.use('sirm.org', function(org) {org.orgtreetag_check('" +_id+ "');});" +
						"mylink('orgid=" + _id + "' ,'orgstructure'," + _id + ")\">"+StringUtil.escapeHtml(_unitroot.getName())+"</a>");
				map.put("id", _id);
				List<Map> _childrenlist = recursionTree(_object,queryCon,isshowemp);
				// Only the root's direct children are sorted here, by their "icon" value through
				// ListComparator. The team and role lists below keep the finder's order at their
				// top level, though deeper levels are sorted inside recursionTree.
				Collections.sort(_childrenlist, new ListComparator("icon", "asc"));
				map.put("isOpen", true);
				map.put("children", _childrenlist); 
				_result.add(map);
			}
			
			if(isshowteam != null && isshowteam.equals("true")){
				Map teamMap = new HashMap();
				// A placeholder with id "0". recursionTree checks that id before any cast to IUnit
				// and lists every TEAM object below the organisation root.
				IOrgObject teamOrg = new IOrgObject() {
					@Override
					public String getName() {
						return "小组";
					}
					public String getDescription() {
						return "小组";
					}
					@Override
					public String getId() {
						return "0";
					}
					public boolean isValid() {
						return true;
					}
				};
				teamMap.put("text",teamOrg.getName());
				teamMap.put("id",teamOrg.getId());
				List<Map> _teamlist = recursionTree(teamOrg,queryCon,isshowemp);
				
				teamMap.put("isOpen", true);
				teamMap.put("children", _teamlist);
				_result.add(teamMap);
			}
			
			if(showrole != null && showrole.equals("true")){
				Map roleMap = new HashMap();
				// Works like the team placeholder, but id "-1" makes recursionTree list every ROLE
				// object below the root.
				IOrgObject roleOrg = new IOrgObject() {
					@Override
					public String getName() {
						return "角色";
					}
					public String getDescription() {
						return "角色";
					}
					@Override
					public String getId() {
						return "-1";
					}
					public boolean isValid() {
						return true;
					}
				};
				roleMap.put("text",roleOrg.getName());
				roleMap.put("id",roleOrg.getId());
				List<Map> _rolelist = recursionTree(roleOrg,queryCon,isshowemp);
				
				roleMap.put("isOpen", true);
				roleMap.put("children", _rolelist);
				_result.add(roleMap);
			}
			
			return new JSONArray(_result).toString();
		}else {
			return "";
		}
	}
	
	//迭代树
	private static List<Map> recursionTree(IOrgObject _object,String queryCon,String isshowemp){
		IOrgFinder _finder = OrgFactory.getOrgFinder();
		List<Map> _result = new ArrayList<Map>();
		List<IOrgObject> _treelist = null;
		// The query depends on the node. Both placeholder ids search from the organisation root.
		// Units and positions descend through SUPERVISION and UNDERLINE links to further units and
		// positions, and teams descend to teams. Any other unit type leaves the list null, so that
		// node contributes no children.
		if(_object.getId().equals("0")){
			//小组
			_treelist =_finder.findOrgObjectsByPath(_finder.getRoot(), "DOWN(orgtype ='TEAM')");
		}else if(_object.getId().equals("-1")){
			//角色
			_treelist =  _finder.findOrgObjectsByPath(_finder.getRoot(), "DOWN(orgtype ='ROLE')");
		}else{
			String _objectType = ((IUnit)_object).getUnitType();
			if(_objectType.equals(IUnit.UnitType.UNIT.toString()) || _objectType.equals(IUnit.UnitType.POSITION.toString())){
				_treelist = _finder.findOrgObjectsByPath(_object, "DOWN(orgtype in ['UNIT','POSITION'];relationshiptype in ['SUPERVISION','UNDERLINE'])");
			}else if(_objectType.equals(IUnit.UnitType.TEAM.toString())){
				_treelist = _finder.findOrgObjectsByPath(_object, "DOWN(orgtype ='TEAM')");
			}
		}
		if(_treelist != null && _treelist.size() >0){
			for (IOrgObject _orgObject : _treelist) {  
				IUnit _unitroot= (IUnit)_orgObject;	
				String _unittype = _unitroot.getUnitType();
				String _id = _unitroot.getId();
				// Display names are cut to their first 10 characters, so a 12-character name shows
				// only its first 10, while the full name stays in the title attribute. Search
				// matching below also uses this shortened name, so a query found only past the
				// tenth character does not match the node itself.
				String _name = _unitroot.getName().length()>10? _unitroot.getName().substring(0,10):_unitroot.getName();
				String text = "";
				String icon = "";
				Map map = new HashMap();
				//处理组织机构
				if(_unittype.equals(IUnit.UnitType.UNIT.toString())){
					text = "<a title='"+StringUtil.escapeHtml(_unitroot.getName())+"' style=\"cursor:hand\" href=\"javascript:sirm.use('sirm.org', function(org) " +
							"{org.orgtreetag_check('"+_id+"');});mylink('orgid=" + _id+ "','orgstructure','" +_id+ "')\">" + StringUtil.escapeHtml(_name) + "</a>";
					icon ="stk_tree_icon_org_dept";
				}else if(_unittype.equals(IUnit.UnitType.POSITION.toString())){
					text = "<a title='"+StringUtil.escapeHtml(_unitroot.getName())+"' style=\"cursor:hand\" href=\"javascript:sirm.use('sirm.org', function(org) " +
							"{org.orgtreetag_check('"+_id+"');});mylink('postid=" + _id+ "','postinfo','" +_id+ "')\">" + StringUtil.escapeHtml(_name) + "</a>";
					icon ="stk_tree_icon_org_position";
				}else if(_unittype.equals(IUnit.UnitType.TEAM.toString())){
					text = "<a title='"+StringUtil.escapeHtml(_unitroot.getName())+"' style=\"cursor:hand\" href=\"javascript:sirm.use('sirm.org', function(org) " +
							"{org.orgtreetag_check('"+_id+"');});mylink('teamid=" + _id+ "','teamemps'," +_id+ ")\">" + StringUtil.escapeHtml(_name) + "</a>";
					icon ="stk_tree_icon_org_team";
				}else if(_unittype.equals("ROLE")){
					text = "<a title='"+StringUtil.escapeHtml(_unitroot.getName())+"' style=\"cursor:hand\" href=\"javascript:sirm.use('sirm.org', function(org) " +
							"{org.orgtreetag_check('"+_id+"');});mylink('roleid=" + _id+ "','roleemps'," +_id+ ")\">" + StringUtil.escapeHtml(_name) + "</a>";
					// Roles reuse the position icon, so the icon-based sort places them together
					// with positions.
					icon ="stk_tree_icon_org_position";
				}
				
				map.put("text", text); 
				map.put("id", _id);  
				map.put("icon", icon);
				// Children are built first so that pruning works bottom-up. A node whose whole
				// subtree is filtered out comes back with an empty list and is then judged as a
				// leaf.
				List<Map> _childrenlist = recursionTree(_orgObject,queryCon,isshowemp);
				Collections.sort(_childrenlist, new ListComparator("icon", "asc"));
				// Any node with at least one kept child is kept regardless of queryCon, which
				// preserves the path from the top down to every match.
				if(_childrenlist.size() >0){ 
					map.put("isOpen", true);
					map.put("children", _childrenlist); 
					_result.add(map);
				}else{
					if(isshowemp!=null && isshowemp.equals("true")){
						// Employees are fetched at every depth below this node, so a unit left
						// childless by filtering can still show all employees beneath it.
						List<Map>  emplist = getEmpsByOrg(_orgObject);
						if(emplist.size() >0){
							String empText = "";
							String name = "";
							boolean flag;
							List<Map> tempList = new ArrayList<Map>();
							for (Map empMap : emplist){
								empText = StringUtil.safeToString(empMap.get("text"), "");
								// The name is cut back out of the generated link, between the
								// first ">" and "</a>", so it is the shortened, HTML-escaped name.
								// An empty queryCon matches every employee because indexOf of an
								// empty string is 0.
								name = empText.substring(empText.indexOf(">")+1, empText.indexOf("</a>"));
								flag = (name.indexOf(queryCon) != -1); 
								if(flag){
									tempList.add(empMap);
								}
							}
							map.put("isOpen", true);
							map.put("children", tempList);
							// The node stays if any employee matched, or if its own shortened name
							// contains queryCon. In that second case it carries an empty children
							// list.
							if(tempList.size()>0){
								_result.add(map);
							}else if("".equals(queryCon) || _name.contains(queryCon)){
								_result.add(map);
							}
						}else{
							// Without employees, the node is kept only when queryCon is empty or
							// its shortened name contains it.
							boolean flag = ("".equals(queryCon)||_name.contains(queryCon));
							if(flag){
								_result.add(map);
							}
						}
					} else if ("".equals(queryCon) || _name.contains(queryCon)) {
						_result.add(map);
					}
				}
			} 
		}
		return _result;
	}
	
	private static List<Map> getEmpsByOrg(IOrgObject _object){
		List<Map> _result = new ArrayList<Map>();
		IOrgFinder _finder = OrgFactory.getOrgFinder();
		// level=all collects employees at any depth below the object, not only its direct members.
		List<IOrgObject> _userlist = _finder.findOrgObjectsByPath(_object, "DOWN(orgtype='EMPLOYEE'; level=all)");
		for(IOrgObject employee : _userlist){
			Map map = new HashMap();
			String _name = employee.getName().length() >10? employee.getName().substring(0,10):employee.getName();
			map.put("text","<a title='"+StringUtil.escapeHtml(employee.getName())+"' style=\"cursor:hand\" href=\"javascript:sirm.use('sirm.org', function(org) " +
					"{org.orgtreetag_check('"+employee.getId()+"');});mylink('empid=" + employee.getId() + "','emp'," + employee.getId() + ")\">" + StringUtil.escapeHtml(_name) + "</a>");
			map.put("id", employee.getId());  
			map.put("icon","stk_tree_icon_org_employee");
			// Employee nodes are leaves: they have no children key and start closed.
			map.put("isOpen", false);
			_result.add(map);
		}
		return _result;
	}
	
	@Override
	public void genChildren(TreeNode treeNode, Map<String, String> params,
			HttpServletRequest request) throws Exception {
		treeNode.getHref();
		// Id "0" is the root built in genTree and yields the top menus of the "DEFAULT" set. Any
		// other id must parse as an integer menu id, or parseInt throws.
		String parentId = treeNode.getId();
		TreeNode child = null;
		List<ISysMenu> list=null;
		if("0".equals(parentId)){
			list=SysMenuContext.getInstance().getTopMenus("DEFAULT");
		}else{
			list=SysMenuContext.getInstance().getChildren(Integer.parseInt(parentId));
		}
		
		ISysMenuService sysMenuService = CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class);
		
		if(null!=list&&list.size()>0){
			for (ISysMenu menu:list) {
				// A menu may have no function relation, in which case its link carries an empty
				// function name.
				IMenuFunctionRela rela = CommonAPIFactory.getInstance().getCommonAPI(IMenuFunctionService.class).getMenuFunctionByMenuId(menu.getId());
				IFunctionInfo info=null;
				if(rela!=null){
					info = (IFunctionInfo) CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class).getFunctionById(rela.getFunctionId());
				}
				// The service result picks the link form. True gives a selectTreeNode2 link with
				// type flag "2" and leaves the node without the child-generation flag. False gives
				// a selectTreeNode link with flag "1" and sets that flag.
				if(sysMenuService.findSysMenuParenById(menu.getId())){
					child = new TreeNode(menu.getId() + "", getJSAname2(menu.getId() + "", menu.getName(),(info!=null?info.getName():""),menu.getUrl()
							,menu.getDescription(),menu.getParentId() + ""), "1.jsp");//有下级的
				}else{
					child = new TreeNode(menu.getId() + "", getJSAname(menu.getId() + "", menu.getName(),(info!=null?info.getName():""),menu.getUrl()
							,menu.getDescription(),menu.getParentId() + ""),"1.jsp");//没有下级的
					child.setGenChildren(true);
				}
				
				treeNode.addChildren(child);
			}
		}
	}

	/**
	 * Builds an anchor whose href calls selectTreeNode with eight quoted arguments: id, name,
	 * function name, url, description, parent id, the menu's "icon" entity setting (empty when
	 * none) and the constant "1". Text arguments are escaped for JavaScript inside HTML, and the
	 * visible label is HTML-escaped. code must be numeric because it is parsed for the setting
	 * lookup.
	 */
	private String getJSAname(String code, String name, String functionName ,String url, String ms,String pid) {
		StringBuffer sb = new StringBuffer();
		IEntitySetting entitySetting = CommonAPIFactory.getInstance().getCommonAPI(IEntitySettingService.class).getEntitySetting(Integer.parseInt(code), "SPRT_SYSMENU", "icon");
		sb.append("<a href=\"javascript:selectTreeNode('");
		sb.append(code);
		sb.append("','");
		sb.append(StringUtil.escapeJsInHtml(name));
		sb.append("','");
		sb.append(StringUtil.escapeJsInHtml(functionName));
		sb.append("','");
		sb.append(StringUtil.escapeJsInHtml(url));
		sb.append("','"); 
		sb.append(StringUtil.escapeJsInHtml(ms));
		sb.append("','"); 
		sb.append(pid);
		sb.append("','"); 
		sb.append(entitySetting!=null?entitySetting.getValue():"");
		sb.append("','"); 
		sb.append("1");
		sb.append("')\">");
		sb.append(StringUtil.escapeHtml(name));
		sb.append("</a>");
		return sb.toString();
	}
	
	/**
	 * Uses the same layout as getJSAname, except that the link calls selectTreeNode2 and the last
	 * argument is "2".
	 */
	private String getJSAname2(String code, String name, String functionName ,String url, String ms,String pid) {
		StringBuffer sb = new StringBuffer();
		IEntitySetting entitySetting = CommonAPIFactory.getInstance().getCommonAPI(IEntitySettingService.class).getEntitySetting(Integer.parseInt(code), "SPRT_SYSMENU", "icon");
		sb.append("<a href=\"javascript:selectTreeNode2('");
		sb.append(code);
		sb.append("','");
		sb.append(StringUtil.escapeJsInHtml(name));
		sb.append("','");
		sb.append(StringUtil.escapeJsInHtml(functionName));
		sb.append("','");
		sb.append(StringUtil.escapeJsInHtml(url));
		sb.append("','"); 
		sb.append(StringUtil.escapeJsInHtml(ms));
		sb.append("','"); 
		sb.append(pid);
		sb.append("','"); 
		sb.append(entitySetting!=null?entitySetting.getValue():"");
		sb.append("','"); 
		sb.append("2");
		sb.append("')\">");
		sb.append(StringUtil.escapeHtml(name));
		sb.append("</a>");
		return sb.toString();
	}
	
	private String getLable(){
		return null;
	}
	
	private boolean uptype(String objid) {
		boolean result = false;
		// Returns true only for ids longer than two characters whose last two characters are not
		// "00": "1201" gives true, while "1200" and "12" give false.
		if (objid.length() > 2 && !"00".equals(objid.substring(objid.length() - 2))) {
			// 该参照类型是叶类型
			result = true;
		}
		return result;
	}
	
	/**
	 * 权限设置保存
	 * @param param
	 * @param request
	 * @return
	 */
	public static String orgAuth(Map<String, String> param, HttpServletRequest request) {
		IRightService _rightservice = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
		IRightUpdater _rightUpdater = RightFactory.getRightUpdater();
		
		// menusid holds comma-separated items. It must be present, and an empty string saves
		// nothing.
		String menusid = param.get("menusid");
		String orgid = param.get("orgid");
		String authtype = param.get("authtype");
		String authentity = param.get("authentity");
		
		// An empty orgid returns a prompt to choose an organisation; success returns an empty
		// string.
		if ("".equals(orgid)) {
			return "请选择组织结构";
		}
		if (!"".equals(orgid)) {
			String[] _menuid;
			if (!"".equals(menusid)) {
				_menuid = menusid.split(",");
			} else {
				_menuid = new String[] {};
			}
			OrgObject orgObject = new OrgObject(orgid, 0);
			if (_menuid.length > 0) {
				for (String menuStr : _menuid) {
					// 格式：objectKey:menuName:menuType:authFlag
					String[] item = menuStr.split(":");
					// Items with fewer than four colon-separated parts are skipped without notice.
					if(item == null || item.length <4){
						continue;
					}
					String _objectKey = item[0];
					String _menuName = item[1];
					String _menuType = item[2];
					// The stored flag is the inverse of the item's flag. "true" in any letter case
					// saves a non-reject right, while any other text, such as "1" or "yes", saves
					// a reject right.
					boolean rejectFlag = !Boolean.valueOf(item[3]);
					List<IRightAuthInfo> infoList = _rightUpdater.getRightAuthInfos(_menuName, _objectKey);
					if (infoList.size() > 0) {
						for (IRightAuthInfo info : infoList) {
							// Existing rights for the same organisation and right type on this
							// menu entry are deleted before the new one is added, so saving again
							// replaces the entry. Rights held by other organisations or of other
							// types stay untouched.
							if (orgid.equals(info.getAuthOrgObjectId()) && _menuType.equals(info.getAuthRightType())) {
								_rightUpdater.deleteRightAuth(info);
							}
						}
						_rightservice.addRightAuth(orgObject, _objectKey, _menuName, rejectFlag,
								new String[] { _menuType });
					} else {
						_rightservice.addRightAuth(orgObject, _objectKey, _menuName, rejectFlag,
								new String[] { _menuType });
					}
				}
			}
			
		}
		
		return "";
	}
	
	
	/**
	 * 恢复权限
	 * @param param
	 * @param request
	 * @return
	 */
	public static String recoverOrgAuth(Map<String, String> param, HttpServletRequest request) {
		IRightService _rightservice = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
		
		String orgid = param.get("orgid");
		String authtype = param.get("authtype");
		String authentity = param.get("authentity");
		
		if ("".equals(orgid)) {
			return "请选择组织结构";
		}
		if (!"".equals(orgid)) {
			OrgObject orgObject = new OrgObject(orgid, 0);
			// Each entity gets one delete call that covers all right types at once. For example,
			// authentity "A,B" with authtype "x,y" makes two calls, each with types x and y.
			// Nothing is deleted when StringUtil.isStrEmpty judges authtype empty.
			String[] entityitem = authentity.split(",");
			if(!StringUtil.isStrEmpty(authtype)){
				for(String entity : entityitem){
					_rightservice.deleteRightAuth(orgObject, entity, authtype.split(","));
				}
			}
		}
		
		return "";
	}
	
	
	public static String recoverOrgAuth1(Map<String, String> param, HttpServletRequest request) {
		IRightService _rightservice = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
		
		String orgid = param.get("orgid");
		String authtype = param.get("authtype");
		String authentity = param.get("authentity");
		
		if ("".equals(orgid)) {
			return "请选择组织结构";
		}
		if (!"".equals(orgid)) {
			// Unlike recoverOrgAuth, the service is called once for each entity and type pair,
			// with entity outermost. "A,B" with "x,y" makes four calls: A/x, A/y, B/x, B/y.
			String[] entityitem = authentity.split(",");
			for(String entity : entityitem){
				if(!StringUtil.isStrEmpty(authtype)){
					for( String type:authtype.split(",")){
						_rightservice.recoverOrgAuth1(orgid, type, entity);
					}
				}
			}
		}
		
		return "";
	}
	
	/**
	 * 获取组织的权限
	 * @param param
	 * @param request
	 * @return
	 */
	public static String getOrgAuths(Map<String, String> param, HttpServletRequest request) {
		Map _resultItem = new HashMap();
		StringBuilder _result = new StringBuilder();
		StringBuilder _orgresult = new StringBuilder();
		
		String authtype = param.get("authtype");
		String authentity = param.get("authentity");
		String orgid = param.get("orgid");
		
		// String.split drops trailing empty strings, so this test is false only when authtype
		// consists solely of commas, and the result is then an empty JSON object. An empty
		// authtype still splits into one empty type.
		if(authtype.split(",").length>0){
			IRightService rightService = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
			List<IRightAuth> rightAuthList ;
			List<IRightAuth> outlist  = new ArrayList<IRightAuth>();
			for(String entity : authentity.split(",")){
				for(String type : authtype.split(",")){
					// A fresh list for each entity and type pair, filled by
					// findEnableAuthedObjects alongside its return value.
					outlist  = new ArrayList<IRightAuth>();
					rightAuthList = rightService.findEnableAuthedObjects(orgid, entity, type, outlist);
					for (IRightAuth rightAuth : rightAuthList) {
						// Entries take the form objectKey:entity:type, and a separating comma is
						// added only once the builder already holds text.
						if(!"".equals(_result.toString())){
							_result.append(",");
						}
						_result.append(rightAuth.getObjectKey());
						_result.append(":");
						_result.append(entity);
						_result.append(":");
						_result.append(type);
					}
					
					for (IRightAuth rightAuth : outlist) {
						if(!"".equals(_orgresult.toString())){
							_orgresult.append(",");
						}
						_orgresult.append(rightAuth.getObjectKey());
						_orgresult.append(":");
						_orgresult.append(entity);
						_orgresult.append(":");
						_orgresult.append(type);
					}
					
				}
			}
			// The returned lists are reported under "orgResult", and the lists filled through
			// outlist under "empResult".
			_resultItem.put("orgResult", _result.toString());
			_resultItem.put("empResult", _orgresult.toString());
		}
		return new JSONObject(_resultItem).toString(); 
	}

}
