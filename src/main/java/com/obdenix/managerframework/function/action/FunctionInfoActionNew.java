/*
 * Serves the function-management pages: it lists, saves, deletes and reorders function records and
 * groups, and reads and writes which org objects may access them. Each method fetches
 * IFunctionService or IRightService from CommonAPIFactory per call, reads string parameters from
 * the request map, and returns either data or a message string. An empty string is the success
 * result, and a non-empty string describes the failure. Group ancestry is built by walking parent
 * ids upward. Authorization uses the object kinds FUNCTIONGROUP and FUNCTIONINFO with the single
 * right type ACCESS.
 */
package com.obdenix.managerframework.function.action;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.base.metadb.IMetaObject;
import com.obdenix.managerframework.function.common.api.IFunctionService;
import com.obdenix.managerframework.function.common.entity.FunctionInfoImpl;
import com.obdenix.managerframework.function.common.entity.IFunctionGroup;
import com.obdenix.managerframework.function.common.entity.IFunctionInfo;
import com.obdenix.managerframework.function.common.enums.FunctionType;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.org.common.bean.OrgObject;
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
import org.apache.log4j.Logger;
import org.json.JSONArray;

public class FunctionInfoActionNew implements ITableAware, ICheckBoxPluginAware {
    final static Logger LOGGER = Logger.getLogger(FunctionInfoActionNew.class);

    @Override
    public Object callCheckBoxPlugin(List<Map> list, Map map, HttpServletRequest httpServletRequest) throws Exception {
        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
        try {
            // Deletes one function per selected row, using its objid. The first parse or delete
            // failure stops the loop, so later rows are not attempted, and rows already deleted
            // stay deleted.
            for (int i = 0; i < list.size(); i++) {
                int infoid = Integer.parseInt(list.get(i).get("objid").toString());
                functionService.deleteFunctionInfo(infoid);
            }

        } catch (Exception ex) {
            LOGGER.error(ex);
            // A failure returns a message instead of throwing. Success falls through to the empty
            // string.
            return "删除失败";
        }
        return "";

    }

    @Override
    public Object getResult(Map<String, String> stringMap, HttpServletRequest httpServletRequest) throws Exception {
        String type = stringMap.get("type");
        String urlId = stringMap.get("qparentid");
        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
        // qparentid must be an integer string, otherwise Integer.parseInt throws and the exception
        // propagates to the caller.
        return functionService.getAllFunctionInfoByMenu(Integer.parseInt(urlId), type);
    }

    @Override
    public String setDefaultOrderBy(Map<String, String> stringMap, HttpServletRequest httpServletRequest) {
        return "b.objid asc";
    }

    public String jspGetFuncName(Map map, HttpServletRequest request) {
        String _name = escapeHtml(MapUtils.getString(map, "name", ""));
        String _description = escapeHtml(MapUtils.getString(map, "brief", ""));
        // The brief becomes the hover title of the name. Both are escaped first because they are
        // spliced into HTML.
        String _res = "<span title='" + _description + "'>" + _name + "</span>";
        return _res;
    }

    // HTML-escapes text, including single quotes used to delimit the attribute
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // The single-quote replacement matters because the caller delimits the title attribute
        // with single quotes.
        return StringEscapeUtils.escapeHtml4(text).replace("'", "&#39;");
    }

    public static String checkFunctionCode(Map<String, String> map, HttpServletRequest request) {
        String objid = map.get("objid");
        String code = map.get("code");
        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
        IFunctionInfo functionInfo = functionService.getFunctionByCode(code);
        // Reports "true" when no function has this code, or when the one that has it is the record
        // being edited. For example, with objid "5", a code owned by id 5 gives "true" and one
        // owned by id 8 gives "false".
        if (functionInfo != null && !(functionInfo.getId() + "").equals(objid)) {
            return "false";
        } else {
            return "true";
        }
    }

    public String addFunction(Map<String, String> stringMap, HttpServletRequest httpServletRequest) {
        String funcode = stringMap.get("code");
        String funname = stringMap.get("funname");
        int functiontype = NumberTool.convertMapKeyToInt(stringMap, "functionType");
        String brief = stringMap.get("brief");
        int objid = NumberTool.convertMapKeyToInt(stringMap, "objid");
        int menuid = NumberTool.convertMapKeyToInt(stringMap, "parentId");
        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
        try {
            // A missing menu id (0) or a blank name is rejected before any service lookup.
            if (menuid == 0 || StringUtil.isBlank(funname)) {
                return "程序出错";
            }
            //功能名称不能重复
            if (functionService.checkFuntion(funcode, objid)) {
                return "保存失败，功能名称和功能代码不得重复。";
            }
            IFunctionInfo o;
            // objid 0 means a new record. Any other value loads the existing record, and its code,
            // name, type and brief are then overwritten.
            if (objid == 0) {
                o = new FunctionInfoImpl();
            } else {
                o = (IFunctionInfo) functionService.getFunctionById(objid);
            }
            o.setCode(funcode);
            o.setName(funname);
            o.setType(functiontype);
            o.setBrief(brief);
            // The menu id is passed alongside the record, so saving also ties the function to that
            // menu.
            functionService.saveFunctionInfo(o, menuid);
        } catch (Exception ex) {
            LOGGER.error(ex);
            return "保存失败";
        }


        return "";


    }


    public String updateSelect(Map<String, String> stringMap, HttpServletRequest httpServletRequest) {
        int _groupid = NumberTool.convertMapKeyToInt(stringMap, "groupid");
        int _groupsort = NumberTool.convertMapKeyToInt(stringMap, "groupsort");
        int _updateid = NumberTool.convertMapKeyToInt(stringMap, "updateid");
        int _updatesort = NumberTool.convertMapKeyToInt(stringMap, "updatesort");
        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
        IFunctionGroup _group = null;
        IFunctionGroup _updateGroup = null;
        try {
            // An id of 0 skips the lookup and leaves that group null. A nonzero id that finds
            // nothing returns a message at once.
            if (_groupid != 0) {
                IMetaObject _obj = functionService.getGroupById(_groupid);
                if (_obj == null)
                    return "当前分类不存在";
                _group = (IFunctionGroup) _obj;
            }
            if (_updateid != 0) {
                IMetaObject _obj = functionService.getGroupById(_updateid);
                if (_obj == null)
                    return "目标分类不存在";
                _updateGroup = (IFunctionGroup) _obj;
            }
            // Swaps the sort values of the two groups, but only when both exist and share a
            // parent. In every other case nothing is saved and the empty success string is still
            // returned. For example, groupsort 2 and updatesort 5 give the current group 5 and the
            // target group 2.
            if (_group != null && _updateGroup != null) {
                if (_group.getParentId().equals(_updateGroup.getParentId())) {
                    _group.setSort(_updatesort);
                    functionService.saveFunctionGroup(_group);
                    _updateGroup.setSort(_groupsort);
                    functionService.saveFunctionGroup(_updateGroup);
                }
            }


        } catch (Exception ex) {
            LOGGER.error(ex);
            return "排序失败";
        }
        return "";
    }

    public String getCurrentMenu(Map<String, String> stringMap, HttpServletRequest httpServletRequest) {//生成当前目录
        int _groupid = NumberTool.convertMapKeyToInt(stringMap, "groupid");
        List<Map> groupList = new ArrayList<>();
        // The list fills from the starting group up through its ancestors, so the JSON array runs
        // from the current group to the topmost one found.
        getGroup(_groupid, groupList);
        return new JSONArray(groupList).toString();
    }

    private void getGroup(int _groupid, List<Map> groupList) {
        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
        // Recursion stops at parent id 0 or at an id with no group. The "code" key carries the
        // group name, not a code.
        if (_groupid != 0) {
            IMetaObject _object = functionService.getGroupById(_groupid);
            if (_object != null) {
                Map map = new HashMap();
                IFunctionGroup _group = (IFunctionGroup) _object;
                map.put("id", _group.getId());
                map.put("code", _group.getName());
                groupList.add(map);
                getGroup(_group.getParentId(), groupList);
            }
        }
    }

    public static String getFunctionType(Map data) {
        // Turns the numeric "type" entry into its FunctionType text for display.
        return FunctionType.getFunctionInfoByValue(NumberTool.convertMapKeyToInt(data, "type"));
    }

    /*
       功能授权
       */
    public static String functionAuth(Map<String, String> param, HttpServletRequest request) {
        IRightService _rightservice = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
        String type = param.get("functiontype");//要进行的操作（树或者是保存）
        String orgid = param.get("orgid");//授权对象的id
        String resultstr = "";
        // "group" and "infos" return the granted ids joined by commas, for example ["3","7"] gives
        // "3,7". An empty grant list gives the empty string.
        if ("group".equals(type)) {
            List<String> functiongroups = _rightservice.findAuthedObjects(orgid, "FUNCTIONGROUP", "ACCESS");
            for (String functiongroup : functiongroups) {
                resultstr += ("".equals(resultstr) ? functiongroup : ("," + functiongroup));
            }
            return resultstr;
        }
        if ("infos".equals(type)) {
            List<String> ids = _rightservice.findAuthedObjects(orgid, "FUNCTIONINFO", "ACCESS");
            for (String id : ids) {
                resultstr += ("".equals(resultstr) ? id : ("," + id));
            }
            return resultstr;
        }
        // Expects comma-separated groupsid, infosid and orgsid. For each org, its existing ACCESS
        // grants on both object kinds are deleted before the new ids are added, so the saved set
        // replaces the old one instead of merging with it.
        if ("save".equals(type)) {
            //保存授权数据
            String _groupsid = param.get("groupsid");
            String[] _groupid = _groupsid.split(",");
            String _infosid = param.get("infosid");
            String[] _infoid = _infosid.split(",");
            String _orgsid = param.get("orgsid");
            String[] _orgid = _orgsid.split(",");
            String _groupName = "FUNCTIONGROUP";
            String _infoName = "FUNCTIONINFO";
            String[] _rightTypes = new String[]{"ACCESS"};
            if (_orgid.length > 0) {
                for (String _org : _orgid) {
                    _rightservice.deleteRightAuth(new OrgObject(_org, 0), _groupName, _rightTypes);
                    _rightservice.deleteRightAuth(new OrgObject(_org, 0), _infoName, _rightTypes);
                    for (String id : _groupid) {
                        _rightservice.addRightAuth(_org, id, _groupName, false, _rightTypes);
                    }
                    for (String id : _infoid) {
                        _rightservice.addRightAuth(_org, id, _infoName, false, _rightTypes);
                    }
                }
                return "保存成功";
            } else {
                return "请选择正确的授权对象";
            }
        }
        // An unrecognised or missing functiontype returns the empty string.
        return "";
    }
}
