/*
 * Serves the admin screens for function groups, which form a tree through parent ids, and for the
 * function entries filed under each group. It loads a group for a page and feeds table, checkbox,
 * tree-node and select controls. It saves, deletes and reorders groups and entries, and reads and
 * replaces the ACCESS grants organisations hold on both. Every method fetches IFunctionService or
 * IRightService from CommonAPIFactory on each call, and the only field is the static logger, so
 * calls share no state and need no order. Recursive helpers walk the tree: getTree and
 * getGroupList emit each parent before its children, deleteFunctionGroup removes children before
 * their parent, and getGroup climbs from a group toward the root.
 */
package com.obdenix.managerframework.function.action;

import com.google.common.base.Splitter;
import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.base.metadb.IMetaObject;
import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.base.action.INodeAction;
import com.obdenix.managerframework.base.tag.PageLoadContext;
import com.obdenix.managerframework.function.common.api.IFunctionService;
import com.obdenix.managerframework.function.common.entity.FunctionGroupImpl;
import com.obdenix.managerframework.function.common.entity.FunctionInfoImpl;
import com.obdenix.managerframework.function.common.entity.IFunctionGroup;
import com.obdenix.managerframework.function.common.entity.IFunctionInfo;
import com.obdenix.managerframework.function.common.enums.FunctionType;
import com.obdenix.managerframework.menu.common.entity.Node;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.org.common.bean.OrgObject;
import com.obdenix.managerframework.org.common.enums.OrgType;
import com.obdenix.managerframework.setting.common.utils.NumberTool;
import com.obdenix.managerframework.setting.common.utils.StringUtil;
import com.obdenix.spirit.webcontrol.table.ICheckBoxPluginAware;
import com.obdenix.spirit.webcontrol.table.ITableAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;

/**
 * Implements the table, checkbox-plugin and tree-node contracts over the same group tree, which
 * root id 0 anchors in getTree, treeSelect, getParentFun and removeSelect.
 */
public class FunctionInfoAction implements ITableAware, ICheckBoxPluginAware,INodeAction{
    final static Logger LOGGER = Logger.getLogger(FunctionInfoAction.class);
	/**
	 * Fills request attributes for the group page; objid is set even when no group matches, while
	 * the other attributes appear only for a found, non-empty group.
	 */
	public static void getFunctionGroupInfo(PageLoadContext context){
        HttpServletRequest request = context.getRequest();
        int _groupid = NumberTool.safeToInteger(request.getParameter("id"),0);
        request.setAttribute("objid",_groupid);
        IFunctionGroup _group = (IFunctionGroup) CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class).getGroupById(_groupid);
        if(_group != null && _group.size() > 0){
            // Name and brief are HTML-escaped before newlines become <br>, so the inserted <br>
            // tags survive as markup; swapping the order would escape them into visible text.
            request.setAttribute("groupname", StringEscapeUtils.escapeHtml4(StringUtil.safeToString(_group.getName(),"")).replaceAll("\n","<br>"));
            request.setAttribute("groupdescription",StringEscapeUtils.escapeHtml4(StringUtil.safeToString(_group.getBrief(),"")).replaceAll("\n","<br>"));
            request.setAttribute("parentid",_group.getParentId());
        }
    }
    /*
     * 删除列表中复选框选中的功能信息
     */
    
	@Override
	public Object callCheckBoxPlugin(List<Map> maps, Map map, HttpServletRequest httpServletRequest) throws Exception {
		  // Deletes each checked row by its objid; returning an empty string signals success to
		  // the table plugin.
		  IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
	        try{
	            // A row without objid, or with a non-numeric one, throws and lands in the catch,
	            // and rows deleted before it stay deleted.
	            for(int i=0;i<maps.size();i++){
	                int infoid = Integer.parseInt(maps.get(i).get("objid").toString());
	                functionService.deleteFunctionInfo(infoid);
	            }
	            return "";
	        }catch (Exception ex)
	        {
	        	LOGGER.error(ex);
	            return "删除失败";
	        }
	        
	}
	/*
	 * 显示列表所展示的内容
	 */
	@Override
	public Object getResult(Map<String, String> stringMap,
			HttpServletRequest httpServletRequest) throws Exception {
		// type "1" switches the table to an authorisation summary per group; any other value lists
		// the entries of the requested group.
		String  type = stringMap.get("type");
		if("1".equals(type)){
			List<Map> funGroupMaps = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class).getAllFunctionGroup();
			String orgid  = stringMap.get("orgtext");
			orgid = orgid != null && !"".equals(orgid) ? orgid : "";
			String strTemp = "";
			// Keeps only the part before the first colon of each comma-separated item, e.g.
			// "12:Sales,7:Ops" becomes "12,7"; an empty orgtext stays empty, which later means no
			// organisation filter.
			for(String str : orgid.split(",")){
				strTemp =  strTemp.length() > 0 ? strTemp +"," + str.split(":")[0] :str.split(":")[0];
			}
			orgid = strTemp;
			List<Map> authMap = getFunctionAuthOrg(funGroupMaps ,orgid );
			return authMap;
		}
		 int groupid = NumberTool.convertMapKeyToInt(stringMap,"groupid");
	 return CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class).findAllFunctionInfo(groupid);
	}
	@Override
	public String setDefaultOrderBy(Map<String, String> stringMap,
			HttpServletRequest httpServletRequest) {
		return "sort";
	}
	/**
	 * Builds one row per group map, copying its first/second/third columns and adding a "user"
	 * column that lists the organisations holding ACCESS on that group or entry.
	 */
	public static List<Map> getFunctionAuthOrg(List<Map> funGroupMaps ,String orgid){ 
		// Wrapping the ids in commas lets the contains test match whole ids only: ",12,7,"
		// contains ",7," but not ",2,".
		if(!StringUtil.safeToString(orgid, "").isEmpty()){
			orgid = "," + orgid + ",";
		}
          List<Map> _result = new ArrayList<Map>();
          for(Map groupMap : funGroupMaps){
        	  Map _map = new HashMap();
        	  _map.put("first" , groupMap.get("first"));
        	  _map.put("second" , groupMap.get("second"));
        	  _map.put("third" , groupMap.get("third"));
              StringUtil.safeToString(groupMap.get("level"),"");
              // A row without a type counts as an entry; any type other than "info" is checked
              // under the group right key.
              String type = StringUtil.safeToString(groupMap.get("type"),"info");
              StringBuffer sb = new StringBuffer();
              IRightService rightService = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
              String _rightDefinekey = "FUNCTIONGROUP";
              if("info".equals(type)){
            	  _rightDefinekey = "FUNCTIONINFO";
              }
              // Every group map must carry an id, since toString is called on it directly.
              List<OrgObject> _authList = rightService.findEnableAuthOrgObjects(groupMap.get("id").toString(), _rightDefinekey, "ACCESS");
              
              for (OrgObject _auth : _authList) {
                  // The org type label is cut to its upper-cased first letter, giving entries such
                  // as "Sales[X]"; an empty label leaves empty brackets.
                  String orgtype = OrgType.getOrgTypeByValue(_auth.getOrgType()).getEnumItemInfo();
                  if(orgtype!=null&&!"".equals(orgtype)){
                	  orgtype = orgtype.substring(0, 1).toUpperCase(); 
                  }
                  // With no filter every authorised organisation is listed; otherwise only those
                  // whose id appears in the wrapped list.
                  if(orgid.length() == 0 || orgid.contains("," + _auth.getOrgId() + ",")){
                      if(sb.length()==0){
                          sb.append(_auth.getOrgName()).append("[").append(orgtype).append("]");
                      }else{
                          sb.append(", ").append(_auth.getOrgName()).append("[").append(orgtype).append("]");
                      }
                  }
              }
              _map.put("user", sb.toString());

              _result.add(_map);
          }
		return _result;
	}
	/**
	 * Creates a group, or edits one when type is "1"; returns "" on success or a message on
	 * failure.
	 */
	public String saveType(Map<String,String> stringMap, HttpServletRequest httpServletRequest){
		String _type = stringMap.get("type");
		int _typeid = NumberTool.convertMapKeyToInt(stringMap,"typeid");
		String _typename = stringMap.get("typename");
		String _typedec = stringMap.get("typedec");
		int _parentId = NumberTool.convertMapKeyToInt(stringMap,"parentid");
		IFunctionGroup o = new FunctionGroupImpl();
        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
        try{
        	if(_typename==null || "".equals(_typename)){
        		return "程序出错";
        	}
        	//判断父节点下功能分类名是否重复
	        if(functionService.checkFuntionGroup(_parentId,_typename,_typeid)){
	        	return "保存失败，功能名称不得重复。";
	        }
            if ("1".equals(_type)) {
                if(_typeid==0){
                    return "修改失败";
                }
                // For an edit the loaded group replaces the fresh instance, so its other fields
                // survive the save.
                o = (IFunctionGroup) functionService.getGroupById(_typeid);
            }
            o.setParentId(_parentId);
            o.setName(_typename);
            
            // Only a new group gets a sort value, one past the highest under its parent: a maximum
            // of 4 gives 5.
            if(_typeid==0){
	            int _sort = functionService.getMaxGroupSort(_parentId);
	            o.setSort(_sort+1);
	        }
            o.setBrief(_typedec);
            functionService.saveFunctionGroup(o);
        }catch (Exception ex){
            LOGGER.error(ex);
            return "保存失败";
        }
        return "";
	}
	/**
	 * Creates an entry, or edits one when funtype is "1"; unlike groups, the sort value comes
	 * straight from the request.
	 */
	public String saveFunction(Map<String,String> stringMap, HttpServletRequest httpServletRequest){
		String _funcode = stringMap.get("funcode");
		String _funname = stringMap.get("funname");
		int _functiontype = NumberTool.convertMapKeyToInt(stringMap,"functiontype");
		int _funsort = NumberTool.convertMapKeyToInt(stringMap,"funsort");
		String _url = stringMap.get("url");
		String _action = stringMap.get("action");
		String _method = stringMap.get("method");
		String _fundec = stringMap.get("fundec");
		String _funtype = stringMap.get("funtype");
		int _funid = NumberTool.convertMapKeyToInt(stringMap,"funid");
		int _groupid = NumberTool.convertMapKeyToInt(stringMap,"functionGroupId");
		IFunctionInfo o = new FunctionInfoImpl();
        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
        try{
        	// A group id of 0 or a blank name is rejected before any service call.
        	if(_groupid == 0 || _funname==null || "".equals(_funname)){
        		return "程序出错";
        	}
        	//判断同一目录下，该功能名或代码name是否重复
        	if(functionService.checkFuntion(_groupid,_funname,_funcode,_funid)){
	        	return "保存失败，功能名称和功能代码不得重复。";
	        }
        	if ("1".equals(_funtype)) {
                if(_funid==0){
                    return "修改失败";
                }
                // Edits load the stored entry so that the fields not set below keep their stored
                // values.
                o = (IFunctionInfo) functionService.getFunctionById(_funid);
            }
            o.setGroupId(_groupid);
            o.setCode(_funcode);
            o.setName(_funname);
            o.setType(_functiontype);
            o.setUrl(_url);
            o.setAction(_action);
            o.setMethod(_method);
            o.setSort(_funsort);
            o.setBrief(_fundec);
            functionService.saveFunctionInfo(o);
        }catch (Exception ex){
            LOGGER.error(ex);
            return "保存失败";
        }
        return "";
	}
	public String treeSelect(Map<String, String> param, HttpServletRequest request) {
		// Starts at root id 0 and depth 0, giving the whole tree as one flat JSON array.
		List<Map> result = getTree(0, 0);
		return new JSONArray(result).toString();
	}
	
	/**
	 * Flattens the subtree under id in pre-order, tagging each map with its depth; root group A
	 * with child B yields [A level 0, B level 1].
	 */
	public static List<Map> getTree(Integer id,int level){
		List<Map> result = new ArrayList<Map>();
		 List<IFunctionGroup> _functionGroupList = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class).findAllFunctionGroup(id);
		 for(int i=0;i<_functionGroupList.size();i++){
			 IFunctionGroup _group = _functionGroupList.get(i);
			 Map map = new HashMap();
			 map.put("id", _group.getId());
			 map.put("sort", _group.getSort());
			 map.put("description", _group.getBrief()!=null && !"".equals(_group.getBrief()) ? _group.getBrief():"");
			 map.put("parentId", _group.getParentId());
			 map.put("name", _group.getName());
			 map.put("level", level);
			 result.add(map);
			 result.addAll(getTree(_group.getId(), level+1));
		 }
		return result;
	}
	public String removeSelect(Map<String, String> stringMap,
			HttpServletRequest httpServletRequest) {
		// A missing or zero groupid deletes nothing but still reports success.
		int _groupid = NumberTool.convertMapKeyToInt(stringMap,"groupid");
        try{
	        if(_groupid != 0){
	        	deleteFunctionGroup(_groupid);
	        }
        	return "";
        }catch (Exception ex)
        {
            LOGGER.error(ex);
            return "删除失败";
        }
	}
	/**
	 * Deletes bottom-up: subgroups first, then this group's entries, then the group itself, so no
	 * child row is left pointing at a removed parent.
	 */
	private void deleteFunctionGroup(int _groupid){
		IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
		List<IFunctionGroup> functionGroupList = functionService.findAllFunctionGroup(_groupid);
		for(IFunctionGroup functionGroup : functionGroupList){
			deleteFunctionGroup(functionGroup.getId());
		}
		// The entry query may come back null, in which case only the group row itself is deleted.
		IMetaDBQuery infos = functionService.findAllFunctionInfo(_groupid);
		if(infos!=null){
			List<IFunctionInfo> infoList = infos.getResult();
			for(IFunctionInfo info : infoList){
				functionService.deleteFunctionInfo(info.getId());
			}
		}
		functionService.deleteFunctionGroup(_groupid);
	}
	/**
	 * Swaps the sort values of two groups, taking both values from the request.
	 */
	public String updateSelect(Map<String, String> stringMap,
			HttpServletRequest httpServletRequest) {
		int _groupid = NumberTool.convertMapKeyToInt(stringMap,"groupid");
		int _groupsort = NumberTool.convertMapKeyToInt(stringMap,"groupsort");
		int _updateid = NumberTool.convertMapKeyToInt(stringMap,"updateid");
		int _updatesort = NumberTool.convertMapKeyToInt(stringMap,"updatesort");
        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
        IFunctionGroup _group = null;
        IFunctionGroup _updateGroup = null;
        try{
        	if(_groupid != 0){
        		IMetaObject _obj = functionService.getGroupById(_groupid);
        		if(_obj==null){
        			return "当前分类不存在";
        		}
        		_group = (IFunctionGroup)_obj;
        	}
        	if(_updateid != 0){
        		IMetaObject _obj = functionService.getGroupById(_updateid);
        		if(_obj==null){
        			return "目标分类不存在";
        		}
        		_updateGroup = (IFunctionGroup)_obj;
        	}
        	
        	// The swap happens only when both groups exist and share a parent; otherwise nothing
        	// changes and "" is still returned. With group sort 2 and target sort 5, the group
        	// gets 5 and the target 2.
        	if(_group!=null && _updateGroup!=null && _group.getParentId().equals(_updateGroup.getParentId())){
            	_group.setSort(_updatesort);
            	functionService.saveFunctionGroup(_group);
        		_updateGroup.setSort(_groupsort);
        		functionService.saveFunctionGroup(_updateGroup);
        	}
        	return "";
        }catch (Exception ex)
        {
            LOGGER.error(ex);
            return "排序失败";
        }
	}
	public String getCurrentMenu(Map<String, String> stringMap,
			HttpServletRequest httpServletRequest) {
		// Returns the path from the group up to the top as JSON, current group first; the "code"
		// key holds the group name.
		int _groupid = NumberTool.convertMapKeyToInt(stringMap,"groupid");
		List<Map> groupList = new ArrayList<Map>();
        getGroup(_groupid,groupList);
        return  new JSONArray(groupList).toString();
	}
	/**
	 * Climbs parent links, stopping at id 0 or at the first id with no group.
	 */
	private void getGroup(int _groupid,List<Map> groupList){
		IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
		if(_groupid!=0){
			IMetaObject _object = functionService.getGroupById(_groupid);
			if(_object!=null){
				Map map = new HashMap();
				IFunctionGroup _group = (IFunctionGroup)_object;
				map.put("id", _group.getId());
				map.put("code", _group.getName());
				groupList.add(map);
				getGroup(_group.getParentId(),groupList);
			}
		}
	}
	public static String getFunctionType(Map data) {
		
		// Converts the row's numeric type into its FunctionType label for display.
		return FunctionType.getFunctionInfoByValue(NumberTool.convertMapKeyToInt(data,"type"));
	}
	public String getParentFun(Map<String, String> stringMap,
			HttpServletRequest httpServletRequest) {
		// "true" adds a selectable root option with value 0; any other value wraps the groups in a
		// non-selectable optgroup; null yields an empty string.
		String parentfun = stringMap.get("parentfun");
		String returnstr = "";
        if(parentfun!=null){
        	if(parentfun.equals("true")){
        		returnstr+="<option value=\"0\">功能分类</option>";
        	}else{
        		returnstr+="<optgroup label=\"功能分类\">";
        	}
	        // Starting at level 1 indents top-level groups by one non-breaking pair, so they sit
	        // under the root option.
	        returnstr+=getGroupList(0,1);
	        if(!parentfun.equals("true")){
        		returnstr+="</optgroup>";
	        }
        }
        return returnstr;
	}
	/**
	 * Renders the subtree as option tags in pre-order, with two &nbsp; per level and HTML-escaped
	 * names.
	 */
	public String getGroupList(int id,int level){
		String funs="";
		List<IFunctionGroup> groupList = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class).findAllFunctionGroup(id);
		String levelStr = "";
		for(int i=0;i<level;i++){
			levelStr += "&nbsp;&nbsp;";
		}
		for(IFunctionGroup group : groupList){
			funs+="<option value=\""+group.getId()+"\" >"+levelStr+StringEscapeUtils.escapeHtml4(group.getName())+"</option>";
			funs+=getGroupList(group.getId(),level+1);
		}
		return funs;
	}
	
	/**
	 * 根据传来的type判断，如果type = "group",功能分类授权 返回该组织被授权的功能分类id
	 * 						如果type = "infos",功能的授权  返回该组织被授权的功能id
	 * 						如果type = "save"   保存授权。
	 */
	public static String functionAuth(Map<String, String> param,
			HttpServletRequest request) {
		IRightService _rightservice = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
		String type = param.get("functiontype");
		String orgid = param.get("orgid");
		String resultstr = "";
		if("group".equals(type)){
			//查询功能分类授权
			List<String> functiongroups = _rightservice.findAuthedObjects(orgid, "FUNCTIONGROUP", "ACCESS");
			for(String functiongroup : functiongroups){
				// Joins the authorised ids with commas, with no leading comma.
				resultstr += "".equals(resultstr) ? functiongroup : ","+functiongroup;
			}
			return resultstr;
		}else if("infos".equals(type)){
			//查询功能授权
			List<String> functioninfos = _rightservice.findAuthedObjects(orgid, "FUNCTIONINFO", "ACCESS");
			for(String functioninfo : functioninfos){
				resultstr += "".equals(resultstr) ? functioninfo : ","+functioninfo;
			}
			return resultstr;
		}else if("save".equals(type)){
			//保存授权
			String _groupsid = param.get("groupsid");
			// groupsid, infosid and orgsid must all be present, since split is called on each
			// directly.
			String[] _groupid = _groupsid.split(",");
			String _infosid = param.get("infosid");
			String[] _infoid = _infosid.split(",");
			String _orgsid = param.get("orgsid");
			String[] _orgid = _orgsid.split(",");
			String _groupName = "FUNCTIONGROUP";
			String _infoName = "FUNCTIONINFO";
			String[] _rightTypes = {"ACCESS"};
			if(_orgid.length > 0){
				for(String _org : _orgid){
					//先删除之前的授权
					_rightservice.deleteRightAuth(new OrgObject(_org, 0), _groupName, _rightTypes);
					_rightservice.deleteRightAuth(new OrgObject(_org, 0), _infoName, _rightTypes);
					for(String id : _groupid){
					//添加新的授权
						_rightservice.addRightAuth(_org, id, _groupName, false, _rightTypes);
					}
					for(String id : _infoid){
						_rightservice.addRightAuth(_org, id, _infoName, false, _rightTypes);
					}
				}
				return "保存成功";
			}
			return "请选择正确的授权对象";
		}
		return "";
	}
	public int getMaxInfoSort(Map map, HttpServletRequest request) {
		// A missing or non-numeric groupid reads as 0.
		int _groupid = MapUtils.getIntValue(map,"groupid",0);
		int _maxsort = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class).getMaxInfoSort(_groupid);
		return _maxsort;
	}
	@Override
	public List<Node> findChildrenByParentId(String parentid, String type) {
		List<Node> result = new ArrayList<Node>();
		 List<IFunctionGroup> _functionGroupList = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class).findAllFunctionGroup(NumberTool.safeToInteger(parentid,0));
		 for(int i=0;i<_functionGroupList.size();i++){
			 IFunctionGroup _group = _functionGroupList.get(i);
			 Node _node = new Node();
			 _node.setObjid(StringUtil.safeToString(_group.getId(),""));
			 _node.setSort(_group.getSort());
			 _node.setParentid(StringUtil.safeToString(_group.getParentId(),""));
			 _node.setName(_group.getName());
			 result.add(_node);
		 }
		return result;
	}
	@Override
	public Node findParentByNodeId(String nodeid, String type) {
		// Two lookups: the node's own group, then its parent; null comes back when either is
		// missing or the parent is empty.
		IFunctionGroup _group = (IFunctionGroup) CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class).getGroupById(NumberTool.safeToInteger(nodeid,0));
		if(_group == null){
			return null;
		}
		IFunctionGroup _parent = (IFunctionGroup) CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class).getGroupById(_group.getParentId());
		if(_parent!=null && _parent.size()>0){
			Node _node = new Node();
			_node.setObjid(StringUtil.safeToString(_parent.getId(),""));
			_node.setParentid(StringUtil.safeToString(_parent.getParentId(),""));
			_node.setName(_parent.getName());
			_node.setSort(_parent.getSort());
			return _node;
		}
		return null;
	}
	
	/*
	 * 按传入的id顺序保存功能信息的排序。
	 */
		public static String saveFunctionSort(Map<String,String> stringMap, HttpServletRequest request){
			
	        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
	        String _result = "";
	        // -1 is the fallback, so a missing or invalid parentId skips the reorder; otherwise
	        // parentId only goes to the log.
	        int parentId =NumberTool.safeToInteger(stringMap.get("parentId"),-1);
	        String posts = stringMap.get("postSort_r");
	         if(parentId >=0 && StringUtils.isNotBlank(posts)){
	        	 LOGGER.debug("parentid:"+parentId+",posts:"+posts);
	        	Iterable<String> splits =  Splitter.on(",").split(posts);
				int i =1;
				// Numbers entries 1, 2, 3 in the order given; an id with no entry is skipped
				// without using a number, so "9,99,4" with 99 missing gives 9 sort 1 and 4 sort 2.
				for(String split : splits){
					int mid= NumberTool.safeToInteger(split,1);
					IFunctionInfo functionInfo = (IFunctionInfo) functionService.getFunctionById(mid);
					if(functionInfo!=null){
						functionInfo.setSort(i);
						functionService.saveFunctionInfo(functionInfo);
						i++;
					}
				}
	         }

	        return _result;
		}
	@Override
	public void deleteNode(String nodeid, String type) {
		// Uses the same bottom-up delete as removeSelect, so a node's subgroups and entries go
		// with it.
		int _nodeid = NumberTool.safeToInteger(nodeid, 0);
		deleteFunctionGroup(_nodeid);
	}
	@Override
	public boolean checkDeleteNode(String nodeid, String type) {
		
		// Allows every delete; the tree control gets no veto here.
		return true;
	}
	@Override
	public String saveNode(Node node) {
		// The limit counts Java chars, so a 17-character name is refused before any lookup.
		if(node.getName().length()>16){
			return "分类名称长度大于16个字符，请重新输入";
		}
        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
        // Only an existing, non-empty group is updated; an unknown objid saves nothing yet still
        // returns "".
        IFunctionGroup _group = (IFunctionGroup) functionService.getGroupById(NumberTool.safeToInteger(node.getObjid(), 0));
        if(_group!=null && _group.size()>0){
            _group.setParentId(NumberTool.safeToInteger(node.getParentid(), 0));
            _group.setName(node.getName());
            _group.setSort(node.getSort());
            functionService.saveFunctionGroup(_group);
        }
        return "";
	}
	@Override
	public boolean checkMoveNode(Node node, Node target, String moveType) {
		// Allows every move, whatever the move type.
		return true;
	}
	
}
