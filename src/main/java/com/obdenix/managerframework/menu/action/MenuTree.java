/*
 * Builds the menu tree for the menu-management page and exposes static handlers for bulk
 * organization permission edits. genTree adds a root node "0" labelled main menu and fills it
 * through genChildren, which recurses into branch menus. Each node's label is an anchor that calls
 * selectTreeNode or selectTreeNode2 with the menu id, name, linked function name, URL,
 * description, parent id, icon setting and a 1 or 2 flag. orgAuth, recoverOrgAuth, recoverOrgAuth1
 * and getOrgAuths read an org id with comma-separated entity, type or key lists. They grant,
 * delete, recover or list rights through IRightService and IRightUpdater, and getOrgAuths emits
 * keys in the same key:entity:type form that orgAuth reads.
 */
package com.obdenix.managerframework.menu.action;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.entitysetting.common.api.IEntitySettingService;
import com.obdenix.managerframework.entitysetting.common.entity.IEntitySetting;
import com.obdenix.managerframework.function.common.api.IFunctionService;
import com.obdenix.managerframework.function.common.entity.IFunctionInfo;
import com.obdenix.managerframework.menu.common.api.IMenuFunctionService;
import com.obdenix.managerframework.menu.common.api.ISysMenuService;
import com.obdenix.managerframework.menu.common.entity.IMenuFunctionRela;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.org.common.bean.IRightAuthInfo;
import com.obdenix.managerframework.org.common.bean.OrgObject;
import com.obdenix.managerframework.org.common.context.IRightUpdater;
import com.obdenix.managerframework.org.common.context.RightFactory;
import com.obdenix.managerframework.org.common.entity.IRightAuth;
import com.obdenix.managerframework.setting.common.utils.StringUtil;
import com.obdenix.spirit.web.sysmenu.ISysMenu;
import com.obdenix.spirit.web.sysmenu.SysMenuContext;
import com.obdenix.spirit.webcontrol.tree.ITreeAware;
import com.obdenix.spirit.webcontrol.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * Description : 菜单树
 */
public class MenuTree implements ITreeAware {

    /**
     * The root is opened only after genChildren runs, because genChildren first sets its node
     * closed; this keeps the root open even when no top menus exist.
     */
    @Override
    public void genTree(TreeNode treeNode, Map<String, String> requestMap,
                        HttpServletRequest request) throws Exception {
        TreeNode toplevel = new TreeNode("0", getJSAname("0", "主菜单", "", "",
                "", "0"));
        toplevel.setGenChildren(false);
        treeNode.addChildren(toplevel);


        genChildren(toplevel, requestMap, request);

        toplevel.setOpen(true);
    }


    @Override
    public void genChildren(TreeNode treeNode, Map<String, String> requestMap,
                            HttpServletRequest request) throws Exception {
        // A node starts closed and is opened only once a child is added, so a menu with no
        // children stays collapsed.
        treeNode.setOpen(false);
        treeNode.getHref();


        String parentId = treeNode.getId();

        TreeNode child = null;

        List<ISysMenu> list = null;

        // Id "0" marks the root, served from the DEFAULT top menus; any other id goes through
        // Integer.parseInt, so node ids must be numeric.
        if ("0".equals(parentId)) {
            list = SysMenuContext.getInstance().getTopMenus("DEFAULT");
        } else {
            list = SysMenuContext.getInstance().getChildren(
                    Integer.parseInt(parentId));
        }
        ISysMenuService sysMenuService = CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class);

        if (null != list && list.size() > 0) {

            for (ISysMenu menu : list) {
                // The linked function's name is shown on the node and left empty when the menu has
                // no function relation.
                IMenuFunctionRela rela = CommonAPIFactory.getInstance().getCommonAPI(IMenuFunctionService.class).getMenuFunctionByMenuId(menu.getId());
                IFunctionInfo info = null;
                if (rela != null) {
                    info = (IFunctionInfo) CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class).getFunctionById(rela.getFunctionId());
                }

                // When findSysMenuParenById returns true, the node uses mode-2 labelling and is
                // not expanded here. Otherwise it uses mode-1 labelling and its children are built
                // immediately through recursion, so the depth follows menu nesting.
                if (sysMenuService.findSysMenuParenById(menu.getId())) {
                    child = new TreeNode(menu.getId() + "", getJSAname2(menu
                            .getId()
                            + "", menu.getName(), info != null ? info.getName() : "", menu.getUrl(),
                            menu.getDescription(), menu.getParentId() + ""),
                            "1.jsp");
                } else {
                    child = new TreeNode(menu.getId() + "", getJSAname(menu
                            .getId()
                            + "", menu.getName(), info != null ? info.getName() : "", menu.getUrl(),
                            menu.getDescription(), menu.getParentId() + ""),
                            "1.jsp");
                    child.setGenChildren(false);
                    genChildren(child, requestMap,
                            request);
                }

                treeNode.setOpen(true);
                treeNode.addChildren(child);
            }
        }
    }

    /**
     * Builds the mode-1 anchor. Text fields are escaped for JavaScript inside an HTML attribute,
     * while code and pid are appended raw and so must be numeric. The visible text is the
     * HTML-escaped name, and the icon comes from the SPRT_SYSMENU icon setting for record code.
     * For menu 12 named Users under 3, the output looks like
     * selectTreeNode('12','Users','Fn','/u.do','desc','3','ico','1') wrapping the text Users.
     */
    private String getJSAname(String code, String name, String functionName, String url,
                              String ms, String pid) {

        StringBuffer sb = new StringBuffer();

        IEntitySetting entitySetting = CommonAPIFactory.getInstance().getCommonAPI(IEntitySettingService.class).getEntitySetting(Integer.parseInt(code),
                "SPRT_SYSMENU", "icon");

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
        sb.append((entitySetting != null ? entitySetting.getValue() : ""));
        sb.append("','");
        sb.append("1");
        sb.append("')\">");
        sb.append(StringUtil.escapeHtml(name));
        sb.append("</a>");
        return sb.toString();
    }

    /**
     * Identical to getJSAname except that it calls selectTreeNode2 and passes flag '2'.
     */
    private String getJSAname2(String code, String name, String functionName, String url,
                               String ms, String pid) {

        StringBuffer sb = new StringBuffer();

        IEntitySetting entitySetting = CommonAPIFactory.getInstance().getCommonAPI(IEntitySettingService.class).getEntitySetting(Integer.parseInt(code),
                "SPRT_SYSMENU", "icon");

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
        sb.append((entitySetting != null ? entitySetting.getValue() : ""));
        sb.append("','");
        sb.append("2");
        sb.append("')\">");
        sb.append(StringUtil.escapeHtml(name));
        sb.append("</a>");
        return sb.toString();
    }

    private String getLable() {
        return null;
    }

    private boolean uptype(String objid) {
        boolean result = false;
        if (objid.length() > 2) {
            if (!"00".equals(objid.substring(objid.length() - 2))) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Applies grants from menusid, whose comma-separated items have the form
     * objectKey:entity:type:allow, and skips items containing '-'. Each remaining item must split
     * into four parts on ':'. An empty orgid returns the 'please select organization' message, and
     * success returns an empty string.
     */
    public static String orgAuth(Map<String, String> param, HttpServletRequest request) {
        IRightService _rightservice = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
        IRightUpdater _rightUpdater = RightFactory.getRightUpdater();
        //1.右侧树菜单中选择到的记录
        String menusid = param.get("menusid");
        //2.左侧选择或者搜索的组织记录，在这里用于查询的条件
        String orgid = param.get("orgid");
        //3.权限类型
        String authtype = param.get("authtype");
        //4.权限对象
        String authentity = param.get("authentity");
        if ("".equals(orgid)) {
            return "请选择组织结构";
        }

        if (!"".equals(orgid)) {

            String[] _menuid = !"".equals(menusid) ? menusid.split(",") : new String[0];
            //组织结构
            OrgObject orgObject = new OrgObject(orgid, 0);
            //对设置的值进行设定角色权限
            if (_menuid.length > 0) {
                for (String str : _menuid) {

                    if (!str.contains("-")) {
                        String[] item = str.split(":");
                        //权限业务主键
                        String _objectKey = item[0];
                        //权限对象
                        String _menuName = item[1];
                        //权限类型类型
                        String _menuType = item[2];
                        //false：允许；true：拒绝；
                        boolean rejectFlag = Boolean.valueOf(item[3]) ? false : true;


                        List<IRightAuthInfo> infoList = _rightUpdater.getRightAuthInfos(_menuName, _objectKey);
                        // Both branches add the new record. The branch only decides whether to
                        // first remove existing records matching this org id and right type,
                        // leaving other orgs' records on the same key untouched.
                        if (infoList.size() > 0) {
                            for (IRightAuthInfo info : infoList) {
                                if (orgid.equals(info.getAuthOrgObjectId()) && _menuType.equals(info.getAuthRightType())) {
                                    _rightUpdater.deleteRightAuth(info);
                                }
                            }
                            //判断是否调整权限，如果是在调整权限的话，查询出之前的权限把之前的删除了，在添加
                            _rightservice.addRightAuth(orgObject, _objectKey, _menuName, rejectFlag, new String[]{_menuType});
                        } else {
                            _rightservice.addRightAuth(orgObject, _objectKey, _menuName, rejectFlag, new String[]{_menuType});
                        }
                    }
                }
            }

        }
        return "";
    }

    /**
     * For each entity in authentity, deletes this org's records of all listed types in one call.
     * Nothing is deleted when authtype is empty.
     */
    public static String recoverOrgAuth(Map<String, String> param, HttpServletRequest request) {
        IRightService _rightservice = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);

        //2.左侧选择或者搜索的组织记录，在这里用于查询的条件
        String orgid = param.get("orgid");
        //3.权限类型
        String authtype = param.get("authtype");
        //4.权限对象
        String authentity = param.get("authentity");

        if ("".equals(orgid)) {
            return "请选择组织结构";
        }
        if (!"".equals(orgid)) {
            //组织结构
            OrgObject orgObject = new OrgObject(orgid, 0);
            String[] entityitem = authentity.split(",");
            if (!StringUtil.isStrEmpty(authtype)) {
                for (String entity : entityitem) {
                    _rightservice.deleteRightAuth(orgObject, entity, authtype.split(","));
                }
            }

        }

        return "";
    }

    /**
     * Unlike recoverOrgAuth, this passes the raw org id to the service once per entity and type
     * pair. With authentity 'A,B' and authtype 'X,Y' it makes four calls: A/X, A/Y, B/X and B/Y.
     */
    public static String recoverOrgAuth1(Map<String, String> param, HttpServletRequest request) {
        IRightService _rightservice = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);

        //2.左侧选择或者搜索的组织记录，在这里用于查询的条件
        String orgid = param.get("orgid");
        //3.权限类型
        String authtype = param.get("authtype");
        //4.权限对象
        String authentity = param.get("authentity");

        if ("".equals(orgid)) {
            return "请选择组织结构";
        }
        if (!"".equals(orgid)) {
            String[] entityitem = authentity.split(",");
            for (String entity : entityitem) {
                if (!StringUtil.isStrEmpty(authtype)) {
                    String[] s = authtype.split(",");
                    for (String type : s
                            ) {
                        _rightservice.recoverOrgAuth1(orgid, type, entity);
                    }

                }
            }
        }

        return "";
    }

    /**
     * Lists the org's enabled rights per entity and type pair as comma-joined
     * 'objectKey:entity:type' strings. The returned list goes under orgResult, and the entries the
     * service adds to outlist go under empResult.
     */
    public static String getOrgAuths(Map<String, String> param, HttpServletRequest request) {
        Map _resultItem = new HashMap();
        StringBuilder _result = new StringBuilder();
        StringBuilder _orgresult = new StringBuilder();

        String authtype = param.get("authtype");
        String authentity = param.get("authentity");
        String orgid = param.get("orgid");
        if (authtype.split(",").length > 0) {
            IRightService rightService = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
            List<IRightAuth> outlist = new ArrayList<IRightAuth>();
            //权限对象
            for (String entity : authentity.split(",")
                    ) {
                //权限类型
                for (String type : authtype.split(",")
                        ) {
                    // A fresh outlist for each pair ensures the second loop sees only what the
                    // service added for this entity and type.
                    outlist = new ArrayList<IRightAuth>();
                    List<IRightAuth> rightAuthList = rightService.findEnableAuthedObjects(orgid, entity, type, outlist);
                    for (IRightAuth rightAuth : rightAuthList) {
                        if (!"".equals(_result.toString())) {
                            _result.append(",");
                        }
                        _result.append(rightAuth.getObjectKey());
                        _result.append(":");
                        _result.append(entity);
                        _result.append(":");
                        _result.append(type);
                    }
                    for (IRightAuth rightAuth : outlist) {
                        if (!"".equals(_orgresult.toString())) {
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
            _resultItem.put("orgResult", _result.toString());
            _resultItem.put("empResult", _orgresult.toString());
        }
        // The reply JSON looks like {"orgResult":"15:SPRT_SYSMENU:ACCESS","empResult":""}.
        return new JSONObject(_resultItem).toString();
    }
}
