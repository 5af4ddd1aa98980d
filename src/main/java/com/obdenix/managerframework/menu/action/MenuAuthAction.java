/*
 * Backs a table page that lists which organization objects are granted or denied ACCESS to one
 * menu under a right-definition key. It also handles the add, reject and remove requests that page
 * sends. getResult supplies the rows from IRightService.findAuthOrg, and the jspGet methods format
 * values from a row's map into display text or an action link that calls the page's removeOrgAuth.
 * The three mutating methods each read menuid, rightdefinekey and orgid, resolve orgs through
 * IOrgService and change records through IRightService, fetching every service from
 * CommonAPIFactory per call, so the class keeps no state between requests.
 */
package com.obdenix.managerframework.menu.action;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.base.action.SirmAction;
import com.obdenix.managerframework.org.common.api.IOrgService;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.org.common.bean.Department;
import com.obdenix.managerframework.org.common.bean.OrgObject;
import com.obdenix.managerframework.org.common.enums.OrgType;
import com.obdenix.managerframework.setting.common.utils.StringUtil;
import com.obdenix.spirit.webcontrol.table.ITableAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class MenuAuthAction extends SirmAction implements ITableAware {
    @Override
    public Object getResult(Map<String, String> map, HttpServletRequest httpServletRequest) throws Exception {
        // MapUtils.getIntValue yields 0 when rightobjid is absent or not numeric, so the lookup
        // then runs with object id 0.
        int objid = MapUtils.getIntValue(map, "rightobjid");
        String rightDefineKey = MapUtils.getString(map, "rightdefinekey");
        return CommonAPIFactory.getInstance().getCommonAPI(IRightService.class).findAuthOrg(rightDefineKey, objid);
    }

    @Override
    public String setDefaultOrderBy(Map<String, String> map, HttpServletRequest httpServletRequest) throws Exception {
        return null;
    }

    /**
     * Renders an org as a slash-joined path up its department chain. For a POSITION named Clerk in
     * Sales, under East, under HQ, the list becomes Clerk, Sales, East, HQ, and once the outermost
     * entry is dropped it renders Clerk/Sales/East. Any unittype other than POSITION or UNIT
     * returns orgname unchanged.
     */
    public String jspGetOrgname(Map<String, String> map, HttpServletRequest request) throws Exception {
        String orgname = map.get("orgname");
        String unittype = map.get("unittype");
        String orgid = map.get("orgid");

        String result = orgname;
        if ("POSITION".equalsIgnoreCase(unittype)) {
            List<String> names = new ArrayList<String>();
            names.add(orgname);
            IOrgService orgsvc = CommonAPIFactory.getInstance().getCommonAPI(IOrgService.class);
            Department dept = orgsvc.getDepartmentByPositionId(orgid);
            if (dept != null) {
                names.add(dept.getName());
                dept = orgsvc.getParentDepartmentById(dept.getOrgid());
                while (dept != null) {
                    names.add(dept.getName());
                    dept = orgsvc.getParentDepartmentById(dept.getOrgid());
                }
            }
            // Drops the outermost ancestor; a list holding only the org's own name is kept, so a
            // position with no department shows just its name.
            if (names.size() > 1) {
                names = names.subList(0, names.size() - 1);
            }

            return StringUtils.join(names.toArray(), "/");
        } else if ("UNIT".equalsIgnoreCase(unittype)) {
            List<String> names = new ArrayList<String>();
            names.add(orgname);
            IOrgService orgsvc = CommonAPIFactory.getInstance().getCommonAPI(IOrgService.class);
            // A UNIT id is itself a department, so the climb starts at its parent instead of at a
            // department found from a position.
            Department dept = orgsvc.getParentDepartmentById(orgid);
            while (dept != null) {
                names.add(dept.getName());
                dept = orgsvc.getParentDepartmentById(dept.getOrgid());
            }
            if (names.size() > 1) {
                names = names.subList(0, names.size() - 1);
            }

            return StringUtils.join(names.toArray(), "/");
        }

        return result;
    }

    /**
     * Rows with rejectflag 1 get a 'cancel rejection' label and all others get 'delete
     * permission'. Both link to the same removeOrgAuth, which deletes the record whether it allows
     * or rejects.
     */
    public String jspGetCando(Map<String, String> map, HttpServletRequest request) throws Exception {
        int rejectFlag = MapUtils.getIntValue(map, "rejectflag");
        if (rejectFlag == 1) {
            return "<a href='javascript:removeOrgAuth(" + MapUtils.getString(map, "orgid", "") + ")'>取消拒绝</a>";
        } else {
            return "<a href='javascript:removeOrgAuth(" + MapUtils.getString(map, "orgid", "") + ")'>删除权限</a>";
        }
    }

    /**
     * Blank unittype means a person; POSITION, UNIT, TEAM and ROLE, in any letter case, map to
     * post, department, group and role, and unknown types give an empty cell.
     */
    public String jspGetOrgType(Map<String, String> map, HttpServletRequest request) throws Exception {
        String unittype = map.get("unittype");
        if (StringUtils.isBlank(unittype)) {
            return "人员";
        } else if ("POSITION".equalsIgnoreCase(unittype)) {
            return "岗位";
        } else if ("UNIT".equalsIgnoreCase(unittype)) {
            return "部门";
        } else if ("TEAM".equalsIgnoreCase(unittype)) {
            return "小组";
        } else if ("ROLE".equalsIgnoreCase(unittype)) {
            return "角色";
        } else {
            return "";
        }
    }

    /**
     * Grants allowed ACCESS (reject flag false) to each comma-separated org id. Ids with no org
     * are skipped silently, and orgs already passing checkOrgRight are listed instead of granted
     * again. With ids 5,7 where 7 already has access, only 5 is granted and the reply names org 7.
     */
    public String addOrgAuth(Map<String, String> param, HttpServletRequest request) throws Exception {
        int menuId = MapUtils.getIntValue(param, "menuid");
        String rightDefineKey = MapUtils.getString(param, "rightdefinekey");
        String orgid = StringUtil.safeToString(param.get("orgid"), "");
        List<String> msgs = new ArrayList<String>();
        for (String objId : orgid.split(",")) {
            OrgObject orgObject = CommonAPIFactory.getInstance().getCommonAPI(
                    IOrgService.class).getOrgObjectById(objId);
            if (orgObject != null) {
                if (!CommonAPIFactory.getInstance().getCommonAPI(
                        IRightService.class).checkOrgRight(orgObject, (menuId + ""), rightDefineKey,
                        "ACCESS")) {
                    CommonAPIFactory.getInstance().getCommonAPI(
                            IRightService.class).addRightAuth(orgObject, menuId + "", rightDefineKey,
                            false, new String[]{"ACCESS"});
                } else {
                    msgs.add(orgObject.getOrgName());
                }
            }
        }
        if (msgs.size() > 0) {
            // The text means 'the following objects already have the permission:' followed by
            // names joined by the ideographic comma; any reply other than success is shown to the
            // user.
            StringBuilder result = new StringBuilder("以下对象已经具有权限：<br/>");
            for (int i = 0; i < msgs.size(); i++) {
                if (i > 0) {
                    result.append("、");
                }
                result.append(msgs.get(i));
            }
            return result.toString();
        } else {
            return "success";
        }
    }

    /**
     * Denies ACCESS to each listed org that currently passes the check. If findAuthOrg finds
     * records for this org on the menu, they are deleted. Otherwise the access comes from another
     * record, so an explicit reject entry is added. Orgs without access are reported as lacking
     * the permission themselves.
     */
    public String rejectOrgAuth(Map<String, String> param, HttpServletRequest request) throws Exception {
        int menuId = MapUtils.getIntValue(param, "menuid");
        String rightDefineKey = MapUtils.getString(param, "rightdefinekey");
        String orgid = StringUtil.safeToString(param.get("orgid"), "");
        List<String> msgs = new ArrayList<String>();
        for (String objId : orgid.split(",")) {
            OrgObject orgObject = CommonAPIFactory.getInstance().getCommonAPI(IOrgService.class).getOrgObjectById(objId);
            if (orgObject != null) {
                if (CommonAPIFactory.getInstance().getCommonAPI(IRightService.class).checkOrgRight(orgObject, menuId + "", rightDefineKey, "ACCESS")) {
                    if (CommonAPIFactory.getInstance().getCommonAPI(IRightService.class).findAuthOrg(rightDefineKey, menuId, objId).getResultCount() > 0) {
                        CommonAPIFactory.getInstance().getCommonAPI(IRightService.class).deleteRightAuth(orgObject, menuId + "", rightDefineKey, null);
                    } else {
                        CommonAPIFactory.getInstance().getCommonAPI(IRightService.class).addRightAuth(orgObject, menuId + "", rightDefineKey, true, new String[]{"ACCESS"});
                    }
                } else {
                    msgs.add(orgObject.getOrgName() + "本身没有该权限");
                }
            }
        }
        return msgs.size() == 0 ? "success" : StringUtils.join(msgs, "、");
    }

    /**
     * Deletes this org's right records on the menu. If the id no longer resolves, an OrgObject
     * typed EMPLOYEE is built from it so the delete still runs. Errors surface only as exceptions.
     */
    public String removeOrgAuth(Map<String, String> param, HttpServletRequest request) throws Exception {
        int menuId = MapUtils.getIntValue(param, "menuid");
        String rightDefineKey = MapUtils.getString(param, "rightdefinekey");
        String orgId = param.get("orgid");
        OrgObject orgObject = CommonAPIFactory.getInstance().getCommonAPI(IOrgService.class).getOrgObjectById(orgId);
        if (orgObject == null) {
            orgObject = new OrgObject(orgId, OrgType.EMPLOYEE.getEnumItemValue());
        }
        CommonAPIFactory.getInstance().getCommonAPI(IRightService.class).deleteRightAuth(orgObject, menuId + "", rightDefineKey, null);
        return "success";
    }
}
