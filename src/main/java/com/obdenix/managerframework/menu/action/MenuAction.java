/*
 * Backs the admin pages that list, edit, reorder, move and delete entries in the "DEFAULT" system
 * menu tree. Tree structure is read through SysMenuContext, while menus, menu-to-function links
 * and per-menu icon settings are read and written through services obtained from CommonAPIFactory.
 * Icons are stored as entity settings keyed by "SPRT_SYSMENU" and "icon". Page handlers take a
 * parameter map and the request, and return HTML fragments, lists of row maps or status strings.
 * Sibling order lives in each menu's ord field, which setOrd, addChildMenu, moveMenu and
 * saveMenuSort rewrite.
 */
package com.obdenix.managerframework.menu.action;

import com.google.common.base.Splitter;
import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.base.tag.PageLoadContext;
import com.obdenix.managerframework.entitysetting.common.api.IEntitySettingService;
import com.obdenix.managerframework.entitysetting.common.entity.EntitySettingImpl;
import com.obdenix.managerframework.entitysetting.common.entity.IEntitySetting;
import com.obdenix.managerframework.function.common.api.IFunctionService;
import com.obdenix.managerframework.function.common.entity.IFunctionInfo;
import com.obdenix.managerframework.menu.common.api.IMenuFunctionService;
import com.obdenix.managerframework.menu.common.api.ISysMenuService;
import com.obdenix.managerframework.menu.common.entity.IMenuFunctionRela;
import com.obdenix.managerframework.menu.common.entity.MenuFunctionRelaImpl;
import com.obdenix.managerframework.setting.common.utils.ListComparator;
import com.obdenix.managerframework.setting.common.utils.NumberTool;
import com.obdenix.managerframework.setting.common.utils.StringUtil;
import com.obdenix.spirit.web.sysmenu.ISysMenu;
import com.obdenix.spirit.web.sysmenu.SysMenuContext;
import com.obdenix.spirit.web.sysmenu.SysMenuImpl;
import com.obdenix.spirit.webcontrol.table.ICheckBoxPluginAware;
import com.obdenix.spirit.webcontrol.table.ITableAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Serves as the row source for the menu table through getResult and as the handler for checked
 * rows through callCheckBoxPlugin; the remaining public static methods are page callbacks that
 * take a parameter map.
 */
public class MenuAction implements ITableAware, ICheckBoxPluginAware {
    private final static Logger LOGGER = Logger.getLogger(MenuAction.class);

    /**
     * Fills request attributes for the menu edit form. A missing or non-numeric "id" becomes 0, so
     * only objid is set and the menu lookup is skipped.
     */
    public static void getMenuInfo(PageLoadContext context) {
        HttpServletRequest request = context.getRequest();
        Map _res = new LinkedHashMap();
        int id = NumberTool.safeToInteger(request.getParameter("id"), 0);
        request.setAttribute("objid", id);
        if (id > 0) {
            ISysMenuService sysMenuService = CommonAPIFactory.getInstance()
                    .getCommonAPI(ISysMenuService.class);
            IEntitySettingService entitySettingService = CommonAPIFactory.getInstance()
                    .getCommonAPI(IEntitySettingService.class);
            ISysMenu iSysMenu = sysMenuService.getSysMenuById(id);
            if (iSysMenu != null) {
                // Keys follow what getAllName reads. ctype "1.jsp" is passed as the type argument
                // of the last breadcrumb link, and "topid" becomes "0" for a top-level menu, which
                // keeps the breadcrumb to a single link.
                Map<String, String> _map = new HashMap<String, String>();
                _map.put("topid", iSysMenu.getParentId() + "");
                _map.put("cname", iSysMenu.getName() + "");
                _map.put("ctype", "1.jsp");
                _map.put("cms", iSysMenu.getDescription() + "");

                IMenuFunctionRela rela = CommonAPIFactory.getInstance()
                        .getCommonAPI(IMenuFunctionService.class).getMenuFunctionByMenuId(id);
                IFunctionInfo info = null;
                if (rela != null) {
                    info = (IFunctionInfo) CommonAPIFactory.getInstance().getCommonAPI
                            (IFunctionService.class).getFunctionById(rela.getFunctionId());
                }
                _map.put("cfunctionName", info != null ? info.getName() : "");
                _map.put("curl", iSysMenu.getUrl() + "");
                _map.put("ccode", iSysMenu.getId() + "");
                request.setAttribute("cdname", getAllName(_map, null));
                request.setAttribute("qname", iSysMenu.getName());
                request.setAttribute("qurl", iSysMenu.getUrl());

                // The icon is read from the entity setting for this menu id, source entity
                // "SPRT_SYSMENU" and name "icon". Without such a setting, qstyle is the empty
                // string.
                IEntitySetting entitySetting = entitySettingService.getEntitySetting(id, "SPRT_SYSMENU", "icon");
                request.setAttribute("qstyle", entitySetting != null ? entitySetting.getValue() : "");
                request.setAttribute("description", iSysMenu.getDescription());

                _res.put("cdname", getAllName(_map, null));
                _res.put("qname", iSysMenu.getName());
                _res.put("qurl", iSysMenu.getUrl());
                _res.put("qstyle", entitySetting != null ? entitySetting.getValue() : "");
                _res.put("description", iSysMenu.getDescription());
            }
        }
    }

    @Override
    public Object getResult(Map<String, String> stringStringMap, HttpServletRequest httpServletRequest) throws Exception {
        String qparentid = stringStringMap.get("qparentid");
        String order = stringStringMap.get("order");
        List<ISysMenu> list = new ArrayList<ISysMenu>();
        if (null == qparentid || "".equals(qparentid) || "0".equals(qparentid)) {
            list = SysMenuContext.getInstance().getTopMenus("DEFAULT");
        } else {
            list = SysMenuContext.getInstance().getChildren(Integer.parseInt(qparentid));
        }
        List<Map> list2 = new ArrayList<Map>();
        Map map = new HashMap();
        IMenuFunctionService menuFunctionService = CommonAPIFactory
                .getInstance().getCommonAPI(IMenuFunctionService.class);
        IFunctionService functionService = CommonAPIFactory
                .getInstance().getCommonAPI(IFunctionService.class);
        IEntitySettingService entitySettingService = CommonAPIFactory
                .getInstance().getCommonAPI(IEntitySettingService.class);
        if (null != list && list.size() > 0) {
            for (ISysMenu menu : list) {
                map = new HashMap();
                map.put("objid", menu.getId());
                map.put("parentid", menu.getParentId());
                map.put("name", menu.getName());
                map.put("description", menu.getDescription());
                map.put("url", menu.getUrl());
                IMenuFunctionRela rela = menuFunctionService.getMenuFunctionByMenuId(menu.getId());
                // A menu with no function link gets "" for functionId and functionName, so the
                // table shows blanks instead of null.
                map.put("functionId", rela != null ? rela.getFunctionId() : "");
                IFunctionInfo info = null;
                if (rela != null) {
                    info = (IFunctionInfo) functionService.getFunctionById(rela.getFunctionId());
                }
                map.put("functionName", info != null ? info.getName() : "");
                IEntitySetting entitySetting = entitySettingService.getEntitySetting(menu.getId(), "SPRT_SYSMENU", "icon");
                map.put("style", entitySetting != null ? entitySetting.getValue() : "");
                map.put("ord", menu.getOrd());
                list2.add(map);
            }
            // order is expected as "field:direction". For example, "name:desc" gives
            // ListComparator("name", "desc"). Without an order the rows sort by ord ascending,
            // which matches the numbering written by the reorder methods.
            if (order != null && !"".equals(order)) {
                String name = order.substring(0, order.indexOf(":"));
                Collections.sort(list2, new ListComparator(name, order.substring((order.indexOf(":") + 1))));
            } else {
                Collections.sort(list2, new ListComparator("ord", "asc"));
            }
        }
        return list2;
    }

    public String setDefaultOrderBy(Map<String, String> stringStringMap, HttpServletRequest httpServletRequest) {
        return null;
    }

    /**
     * Renders the table's name cell as a span whose title tooltip holds the description. Both
     * values are HTML-escaped, and a missing key becomes "".
     */
    public String jspGetMenuName(Map map, HttpServletRequest request) {
        String _name = MapUtils.getString(map, "name", "");
        String _description = MapUtils.getString(map, "description", "");
        // The title attribute is quoted with single quotes, which is why escapeHtml also turns '
        // into &#39;.
        String _res = "<span title='" + escapeHtml(_description) + "'>" + escapeHtml(_name) + "</span>";
        return _res;
    }

    @Override
    public Object callCheckBoxPlugin(List<Map> maps, Map map, HttpServletRequest httpServletRequest) throws Exception {
        //根据id值删除record数据
        String objid = null;
        List<ISysMenu> list = null;
        List<ISysMenu> list2 = null;
        for (Map data : maps) {
            objid = (String) data.get("objid");
            list = SysMenuContext.getInstance().getChildren(Integer.parseInt(objid));
            if (null != list && list.size() > 0) {
                for (ISysMenu menu : list) {
                    list2 = SysMenuContext.getInstance().getChildren(menu.getId());
                    if (null != list2 && list2.size() > 0) {
                        for (ISysMenu menu2 : list2) {
                            CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                                    .delSysMenusById(menu2.getId());
                        }
                    }
                    CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                            .delSysMenusById(menu.getId());
                }
            }
            CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                    .delSysMenusById(Integer.parseInt(objid));
        }
        return null;
    }

    //=============保存菜单=============
    public static String addChildMenu(Map<String, String> maps, HttpServletRequest httpServletRequest) {
        String menuname = maps.get("menuname");
        int parentId = NumberTool.convertMapKeyToInt(maps, "parentId");
        String description = maps.get("description2");
        String style = maps.get("style");
        String functionId = maps.get("functionId");
        String url = maps.get("url");
        int objid = NumberTool.convertMapKeyToInt(maps, "objid");
        int menuselect = NumberTool.safeToInteger(maps.get("menuselect"), 0);

        ISysMenuService sysMenuService = CommonAPIFactory
                .getInstance().getCommonAPI(ISysMenuService.class);

        ISysMenu iSysMenu = null;
        if (objid != 0) {
            iSysMenu = sysMenuService.getSysMenuById(objid);
        } else {
            iSysMenu = new SysMenuImpl();
            ISysMenu maxMenu = sysMenuService.getMaxSysMenu(parentId);
            int ord = maxMenu != null ? maxMenu.getOrd() + 1 : 1;
            iSysMenu.setOrd(ord);
        }
        iSysMenu.setName(menuname);
        // This check runs before setParentId so that it compares the menu's stored parent. If
        // menuselect names a different parent, ord is recomputed at the end of that parent's
        // children. For example, moving from parent 4 to 9, where 9's highest ord is 5, gives ord
        // 6.
        if (null != iSysMenu.getParentId() && menuselect != 0) {
            if (iSysMenu.getParentId() != menuselect) {
                ISysMenu maxMenu = sysMenuService.getMaxSysMenu(menuselect);
                int ord = maxMenu != null ? maxMenu.getOrd() + 1 : 1;
                iSysMenu.setOrd(ord);
            }
        }
        iSysMenu.setParentId(parentId);
        iSysMenu.setSysCode("DEFAULT");
        iSysMenu.setDescription(description);
        iSysMenu.setUrl(url);
        // A positive menuselect overrides the parentId written just above. The form's parent field
        // therefore applies only when no menu is selected in the drop-down.
        if (menuselect > 0) {
            iSysMenu.setParentId(menuselect);
        }
        // The function link and icon setting are written after this save because both are keyed by
        // iSysMenu.getId().
        CommonAPIFactory
                .getInstance().getCommonAPI(ISysMenuService.class).saveSysMenu(iSysMenu);

        // An absent functionId, or "0", leaves any existing link untouched. Otherwise the existing
        // link row is updated, or a new one is created. functionId must parse as an integer.
        if (functionId != null && !functionId.equals("0")) {
            IMenuFunctionService functionService = CommonAPIFactory
                    .getInstance().getCommonAPI(IMenuFunctionService.class);
            IMenuFunctionRela menuFunctionRela = functionService.getMenuFunctionByMenuId(iSysMenu.getId());
            if (menuFunctionRela == null) menuFunctionRela = new MenuFunctionRelaImpl();
            menuFunctionRela.setFunctionId(Integer.parseInt(functionId));
            menuFunctionRela.setMenuId(iSysMenu.getId());
            functionService.saveMenuFunction(menuFunctionRela);
        }
        // An empty style keeps the current icon. Otherwise the "icon" setting for this menu is
        // updated, or created with its source entity, source id, brief and name filled in.
        if (style != null && !"".equals(style)) {
            IEntitySettingService entitySettingService = CommonAPIFactory
                    .getInstance().getCommonAPI(IEntitySettingService.class);
            IEntitySetting entitySetting = entitySettingService.getEntitySetting(iSysMenu.getId(), "SPRT_SYSMENU", "icon");
            if (entitySetting == null) {
                entitySetting = new EntitySettingImpl();
                entitySetting.setSourceentity("SPRT_SYSMENU");
                entitySetting.setSourceid(iSysMenu.getId());
                entitySetting.setBrief("菜单样式");
                entitySetting.setName("icon");
            }
            entitySetting.setValue(style);
            CommonAPIFactory
                    .getInstance().getCommonAPI(IEntitySettingService.class).saveEntitySetting(entitySetting);
        }
        return "";
    }

    /**
     * Builds the breadcrumb HTML for the edit page as up to three selectTreeNode links joined by
     * ">". For example, C under B under top-level A gives A>B>C. Only the parent and grandparent
     * are looked up, so deeper ancestors never appear.
     */
    public static String getAllName(Map<String, String> maps, HttpServletRequest httpServletRequest) {
        String topid = maps.get("topid");
        String name = maps.get("cname");
        String ctype = maps.get("ctype");
        String cms = maps.get("cms");
        String cfunctionName = maps.get("cfunctionName");
        String curl = maps.get("curl");
        String ccode = maps.get("ccode");

        String result = "";
        // topid "0" marks a top-level menu, so the result is just the current menu's link. Any
        // other value must parse as an integer and name a menu in SysMenuContext.
        if (!"0".equals(topid)) {
            ISysMenu iSysMenu = SysMenuContext.getInstance().getMenuItem(Integer.parseInt(topid));
            IMenuFunctionRela rela = CommonAPIFactory.getInstance()
                    .getCommonAPI(IMenuFunctionService.class).getMenuFunctionByMenuId(iSysMenu.getId());
            IFunctionInfo info = null;
            if (rela != null) {
                info = (IFunctionInfo) CommonAPIFactory.getInstance().getCommonAPI
                        (IFunctionService.class).getFunctionById(rela.getFunctionId());
            }
            result = getJSAname(iSysMenu.getId() + "", iSysMenu.getName(), info != null ? info.getName() : "",
                    iSysMenu.getUrl(), iSysMenu.getDescription(), iSysMenu.getParentId() + "", "1") + ">";
            // The grandparent link is prepended only when the parent is not itself top-level,
            // which is when its parentId is not 0.
            if (0 != iSysMenu.getParentId()) {
                ISysMenu iSysMenu2 = SysMenuContext.getInstance().getMenuItem(iSysMenu.getParentId());
                rela = CommonAPIFactory.getInstance()
                        .getCommonAPI(IMenuFunctionService.class).getMenuFunctionByMenuId(iSysMenu2.getId());
                info = null;
                if (rela != null) {
                    info = (IFunctionInfo) CommonAPIFactory.getInstance()
                            .getCommonAPI(IFunctionService.class).getFunctionById(rela.getFunctionId());
                }
                result = getJSAname(iSysMenu2.getId() + "", iSysMenu2.getName(), info != null ? info.getName() : "",
                        iSysMenu2.getUrl(), iSysMenu2.getDescription(), iSysMenu2.getParentId() + "", "1") + ">" + result;
            }
        }
        result = result + getJSAname(ccode, name, cfunctionName, curl, cms, topid, ctype);
        return result;
    }

    /**
     * Moves one row up or down by swapping ord with its neighbour, then writes an ord for every
     * row listed. menu_orders holds "objid_ord" pairs, for example "12_1,15_2,20_3".
     */
    public static String setOrd(Map<String, String> maps, HttpServletRequest httpServletRequest) {
        int rownum = NumberTool.safeToInteger(maps.get("current_rownum"), 0);
        String menu_orders = StringUtil.safeToString(maps.get("menu_orders"), "");
        int objid = NumberTool.safeToInteger(maps.get("oobjid"), 0);
        String type = maps.get("uptype");
        int exchangea = 0;
        String[] orderrownums = menu_orders.split(",");
        Map<Integer, Integer> map = new HashMap();
        Map<Integer, Integer> rowmap = new HashMap();
        // map goes from objid to ord and rowmap goes from ord to objid, so a neighbour is found by
        // looking up ord±1 in rowmap.
        for (String rownumorder : orderrownums) {
            String[] order = rownumorder.split("_");
            map.put(NumberTool.safeToInteger(order[0], 0), NumberTool.safeToInteger(order[1], 0));
            rowmap.put(NumberTool.safeToInteger(order[1], 0), NumberTool.safeToInteger(order[0], 0));
        }
        int menueorder;
        int menuobjid;
        int nextmenuid;
        int lastmenuid;
        // uptype "0" moves the row up; any other value moves it down. With the example above,
        // moving 15 up gives 15→1 and 12→2, and 20 is rewritten as 3.
        if ("0".equals(type)) {
            menueorder = map.get(objid);//objid当前记录的ord值
            // The first row has no ord-1 entry, so moving it up returns "" without changing
            // anything. The down branch below treats the last row the same way.
            if(null==rowmap.get(menueorder-1)){
                return "";
            }
            lastmenuid = rowmap.get(menueorder - 1);//上一条记录的objid
            for (Iterator<Integer> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                menuobjid = iterator.next();
                if (menuobjid == objid) {
                    CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                            .updateSysMenuByOrd(map.get(menuobjid) - 1, menuobjid);
                } else if (menuobjid == lastmenuid) {
                    CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                            .updateSysMenuByOrd(map.get(menuobjid) + 1, menuobjid);
                } else {
                    CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                            .updateSysMenuByOrd(map.get(menuobjid), menuobjid);
                }
            }

        } else {
            // objid must appear in menu_orders, since map.get returning null would fail when
            // unboxed to int.
            menueorder = map.get(objid);//objid当前记录的ord值
            if(null==rowmap.get(menueorder+1)){
                return "";
            }
            nextmenuid = rowmap.get(menueorder + 1);//下一条记录的objid
            for (Iterator<Integer> iterator = map.keySet().iterator(); iterator.hasNext(); ) {
                menuobjid = iterator.next();
                if (menuobjid == objid) {
                    CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                            .updateSysMenuByOrd(map.get(menuobjid) + 1, menuobjid);
                } else if (menuobjid == nextmenuid) {
                    CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                            .updateSysMenuByOrd(map.get(menuobjid) - 1, menuobjid);
                } else {
                    CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                            .updateSysMenuByOrd(map.get(menuobjid), menuobjid);
                }
            }

        }
        return "";
    }

    /**
     * Builds an anchor whose href calls selectTreeNode with the seven values as quoted string
     * arguments, showing the escaped name as link text. Both type branches write the same prefix.
     * A null argument comes back as null from escapeJsArgument, and StringBuffer appends it as
     * "null".
     */
    private static String getJSAname(String code, String name, String functionName,
                                     String url, String ms, String pid, String type) {
        StringBuffer sb = new StringBuffer();
        if ("1".equals(type)) {
            sb.append("<a href=\"javascript:selectTreeNode('");
        } else {
            sb.append("<a href=\"javascript:selectTreeNode('");
        }
        sb.append(escapeJsArgument(code));
        sb.append("','");
        sb.append(escapeJsArgument(name));
        sb.append("','");
        sb.append(escapeJsArgument(functionName));
        sb.append("','");
        sb.append(escapeJsArgument(url));
        sb.append("','");
        sb.append(escapeJsArgument(ms));
        sb.append("','");
        sb.append(escapeJsArgument(pid));
        sb.append("','");
        sb.append(escapeJsArgument(type));
        sb.append("')\">");
        sb.append(escapeHtml(name));
        sb.append("</a>");
        return sb.toString();
    }

    private static String escapeHtml(String value) {
        // escapeHtml4 leaves single quotes as they are, so they are replaced by hand; otherwise a
        // ' in the value would end a single-quoted attribute.
        return value == null ? null : StringEscapeUtils.escapeHtml4(value).replace("'", "&#39;");
    }

    private static String escapeJsArgument(String value) {
        if (value == null) {
            return null;
        }
        return escapeHtml(StringEscapeUtils.escapeEcmaScript(value).replace("%", "\\u0025"));
    }

    /**
     * Renders the table's order cell: an up link (uptype "0") and a down link (uptype "1")
     * separated by four spaces, both calling setord. A missing key is written as the text "null"
     * because of the + "" concatenation.
     */
    public static String setorda(Map param) {
        int rownum = NumberTool.safeToInteger(param.get("rownum"), 0);
        String ord = param.get("ord") + "";
        String parentid = param.get("parentid") + "";
        String objid = param.get("objid") + "";
        return getaname(ord, "0", parentid, objid, rownum) + "    " +
                getaname(ord, "1", parentid, objid, rownum);
    }

    /**
     * Argument values are appended without escaping. Only uptype "0" and "1" get an icon, so any
     * other value yields an empty link.
     */
    private static String getaname(String ord, String uptype, String parentid, String objid, int rownum) {
        StringBuffer result = new StringBuffer();
        result.append("<a href=\"javascript:setord('");
        result.append(ord);
        result.append("','");
        result.append(uptype);
        result.append("','");
        result.append(parentid);
        result.append("','");
        result.append(objid);
        result.append("','");
        result.append(rownum);
        result.append("')\">");
        if ("0".equals(uptype)) {
            result.append("<b  class=\"icon-st16\"></b>");
        } else if ("1".equals(uptype)) {
            result.append("<b  class=\"icon-st17\"></b>");
        }
        result.append("</a>");
        return result.toString();
    }

    /**
     * 获取下拉菜单中的数据
     *
     * @param maps
     * @return Object
     */
    public static Object getMenuSelect(Map<String, String> maps, HttpServletRequest request) {
        List<Map> list = getChildMenus(0, 0);
        return list;
    }

    /*
     * 递归获取目录下级菜单列表
     */
    private static List<Map> getChildMenus(int menuId, int level) {
        List<Map> result = new ArrayList<Map>();
        List<ISysMenu> list = menuId == 0?SysMenuContext.getInstance().getTopMenus("DEFAULT"):SysMenuContext
                .getInstance().getChildren(menuId);
        if (list != null && list.size() > 0) {
            for (ISysMenu menu : list) {
                Map map = new HashMap();
                map.put("level", level);
                map.put("name", menu.getName());
                map.put("objid", menu.getId());
                result.add(map);
                result.addAll(getChildMenus(menu.getId(), level + 1));
            }
        }
        return result;
    }

    /*
     *移动菜单的方法
     */
    public static Object moveMenu(Map<String, String> params, HttpServletRequest request) {
        SysMenuContext sysMenuContext = SysMenuContext.getInstance();
        //左侧需要移动的菜单的id
        int parentId = NumberTool.safeToInteger(params.get("parentId"), 0);
        LOGGER.debug("parentid:" + parentId);
        int objId = NumberTool.safeToInteger(params.get("objid"), 0);
        LOGGER.debug("objid:" + objId);

        //右侧菜单树被选中的菜单的id
        int selectmenuid = NumberTool.safeToInteger(params.get("menuselect"), 0);
        LOGGER.debug("selectmenuid:" + selectmenuid);
        //移动类型
        int menuposition = NumberTool.safeToInteger(params.get("menuposition"), 0);
        LOGGER.debug("menuposition:" + menuposition);

        ISysMenu selectmenu = sysMenuContext.getMenuItem(selectmenuid);

        if (selectmenu != null) {
            // A selected menu at level 3 is refused with a message, so a move never creates a
            // fourth level. calcMenuLevel counts the menu itself plus its ancestors.
            if (menuposition == 3) {
                int level = calcMenuLevel(selectmenu);
                LOGGER.debug("selectmenu.level:" + level);
                if (level == 3) {
                    return "不能移动到三级菜单下";
                }
                ISysMenu thisMenu = sysMenuContext.getMenuItem(objId);
                if (thisMenu != null) {
                    List<ISysMenu> children = sysMenuContext.getChildren(selectmenu.getId());
                    if (children == null) {
                        children = new ArrayList<ISysMenu>();
                    }
                    // The new child goes after the current last child, at that child's ord + 1, or
                    // at ord 0 under a parent with no children yet.
                    thisMenu.setOrd(children.size() > 0 ? children.get(children.size() - 1).getOrd() + 1 : 0);
                    thisMenu.setParentId(selectmenu.getId());
                    CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                            .saveSysMenu(thisMenu);
                }
            } else {
                ISysMenu thisMenu = null;
                List<ISysMenu> children = new ArrayList<ISysMenu>();
                // parentId is the dragged menu's current parent. If it matches the selected menu's
                // parent, both share one sibling list, and the dragged menu is taken out of that
                // list before being reinserted.
                if (new Integer(parentId).equals(selectmenu.getParentId())) {
                    //同级菜单移动的效果，先找到要移动的菜单，然后删除
                    if(parentId == 0){
                        children = SysMenuContext.getInstance().getTopMenus("DEFAULT");
                    }else {
                        children = sysMenuContext.getChildren(parentId);
                    }

                    if (children == null) {
                        children = new ArrayList<ISysMenu>();
                    }
                    for (int i = children.size() - 1; i >= 0; i--) {
                        if (children.get(i).getId() == objId) {
                            thisMenu = children.get(i);
                            children.remove(i);
                            break;
                        }
                    }
                } else {
                    //不同级别菜单之间的移动，先找到要移动的菜单，然后删除,最后赋予新的parentId的值
                    children = sysMenuContext.getChildren(selectmenu.getParentId());
                    if (children == null) {
                        children = sysMenuContext.getTopMenus("DEFAULT");
                    }
                    if (children == null) {
                        children = new ArrayList<ISysMenu>();
                    }
                    thisMenu = sysMenuContext.getMenuItem(objId);
                    thisMenu.setParentId(selectmenu.getParentId());
                }                       //将菜单都放到，上，下
                if (thisMenu != null && children != null ) {
                    // Finds the selected menu's index and inserts the dragged menu before it for
                    // position 1, or after it otherwise. For example, with siblings [A, S, B] and
                    // position 2, the list becomes [A, S, M, B].
                    for (int i = 0; i < children.size(); i++) {
                        if(children.get(i).getId() != selectmenuid) continue; //找到要移动到的那个菜单的位置
                        //如果上下操作的是第一个节点，则将要操作的节点，插入到该位置(index=0)。
                        if(menuposition == 1){
                            children.add(i< 0?0:i, thisMenu);
                        }else{
                            //如果操作的是最后一个节点，则将要操作的节点，添加到最后一个，否则插入到当前节点的下面
                            if(i + 1>=children.size()){
                                children.add(thisMenu);
                            }else{
                                children.add(i+1, thisMenu);
                            }
                        }
                        break;
                    }
                    //将菜单的顺序保存到数据
                    for (int i = 0; i < children.size(); i++) {
                        ISysMenu menu = children.get(i);
                        menu.setOrd(i);
                        CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                                .saveSysMenu(menu);
                    }
                    return "ok";
                }
            }
        }
        return "ok";
    }

    /*
     * 计算菜单的级别
     */
    private static int calcMenuLevel(ISysMenu sysMenu) {
        int level = 1;
        ISysMenu parent = SysMenuContext.getInstance().getParent(sysMenu.getId());
        while (parent != null && !new Integer(parent.getId()).equals(parent.getParentId())) {
            parent = SysMenuContext.getInstance().getParent(parent.getId());
            level++;
        }
        return level;
    }

    /*
    *上下移动实现
    */
    public static String saveMenuSort(Map<String, String> stringMap, HttpServletRequest request) {
        String _result = "";
        int parentId = NumberTool.safeToInteger(stringMap.get("parentId"), -1);
        String posts = stringMap.get("postSort_r");
        // parentId defaults to -1, so nothing is saved unless a non-negative parentId and a
        // non-blank list are given. Beyond this check, parentId is not used.
        if (parentId >= 0 && StringUtils.isNotBlank(posts)) {
            LOGGER.debug("parentid:" + parentId + ",posts:" + posts);
            Iterable<String> splits = Splitter.on(",").split(posts);
            int i = 0;
            for (String split : splits) {
                int mid = NumberTool.safeToInteger(split, 0);
                ISysMenu sysMenu = SysMenuContext.getInstance().getMenuItem(mid);
                if (sysMenu != null) {
                    sysMenu.setOrd(i);
                    CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class)
                            .saveSysMenu(sysMenu);
                    i++;
                }
            }
        }
        return _result;
    }
}
