/*
 * Maps system menu records onto the generic tree Node type so a tree UI can browse, edit and
 * delete menus. Reads use SysMenuContext for top menus and parents and ISysMenuService for
 * children, and edits and deletes go through ISysMenuService. String ids are parsed to integers,
 * and id 0 stands for the top level, shown under a synthetic root node.
 */
package com.obdenix.managerframework.menu.action;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.base.action.INodeAction;
import com.obdenix.managerframework.base.action.SirmAction;
import com.obdenix.managerframework.menu.common.api.ISysMenuService;
import com.obdenix.managerframework.menu.common.entity.Node;
import com.obdenix.managerframework.setting.common.utils.NumberTool;
import com.obdenix.managerframework.setting.common.utils.StringUtil;
import com.obdenix.spirit.web.sysmenu.ISysMenu;
import com.obdenix.spirit.web.sysmenu.SysMenuContext;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

public class SearchNodeAction extends SirmAction implements INodeAction {

    @Override
    public List<Node> findChildrenByParentId(String parentid, String type) {
        // Only a parsed value of exactly 0 is treated as the top level; every other value is
        // looked up as a real parent id.
        int _parentid = NumberTool.safeToInteger(parentid, -1);
        List<ISysMenu> _list = new LinkedList<ISysMenu>();
        if (_parentid == 0) {
            _list = SysMenuContext.getInstance().getTopMenus("DEFAULT");
        }
        else {
            _list = CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class).findSysMenuByParentId(_parentid);
        }
        List<Node> nodes = SysMenuList2NodeList(_list);
        // A request for "0" returns the synthetic root first, then the top menus of the DEFAULT
        // group.
        if (_parentid == 0) {
            // 增加一个虚拟的根节点
            addRootNode(nodes);
        }
        return nodes;
    }

    /**
     * Ids become strings, with "" when absent; a null list yields an empty list rather than null.
     */
    private List<Node> SysMenuList2NodeList(List<ISysMenu> list) {
        List<Node> _res = new ArrayList<Node>();
        if (list != null) {
            for (ISysMenu _sysmenu : list) {
                Node node = new Node();
                node.setObjid(StringUtil.safeToString(_sysmenu.getId(), ""));
                node.setParentid(StringUtil.safeToString(_sysmenu.getParentId(), ""));
                node.setName(_sysmenu.getName());
                node.setSort(_sysmenu.getOrd());
                _res.add(node);
            }
        }
        return _res;
    }

    /**
     * Inserted at index 0 so the root heads the list; its objid "0" means expanding it asks this
     * action for the top-level menus.
     */
    private void addRootNode(List<Node> nodes) {
        Node node = new Node();
        node.setObjid("0");
        node.setParentid("");
        node.setName("主菜单");
        node.setSort(0);
        nodes.add(0, node);
    }

    /**
     * Returns null when the context finds no parent; code and level are fixed to "" and 0.
     */
    @Override
    public Node findParentByNodeId(String nodeid, String type) {
        int _nodeid = NumberTool.safeToInteger(nodeid, -1);
        ISysMenu _sysmenu = SysMenuContext.getInstance().getParent(_nodeid);
        Node node = null;
        if (_sysmenu != null) {
            node = new Node();
            node.setObjid(StringUtil.safeToString(_sysmenu.getId(), ""));
            node.setParentid(StringUtil.safeToString(_sysmenu.getParentId(), ""));
            node.setName(_sysmenu.getName());
            node.setCode("");
            node.setLevel(0);
            node.setSort(_sysmenu.getOrd());
        }
        return node;
    }

    @Override
    public void deleteNode(String nodeid, String type) {
        int _nodeid = NumberTool.safeToInteger(nodeid, -1);
        CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class).delSysMenusById(_nodeid);
    }

    /**
     * Every delete is permitted.
     */
    @Override
    public boolean checkDeleteNode(String nodeid, String type) {
        return true;
    }

    /**
     * Returns an error message or "" on success; names over 10 characters are rejected before any
     * lookup, so 11 fails and 10 passes.
     */
    @Override
    public String saveNode(Node node) {
        if (node.getName().length() > 10) {
            return "菜单名称长度大于10个字符，请重新输入";
        }
        ISysMenu _sysmenu = CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class).getSysMenuById(NumberTool.
            safeToInteger(node.getObjid(), 0));
        // Only an existing, non-empty record is updated; an unknown id changes nothing yet still
        // returns "", so no menu is created here.
        if (_sysmenu != null && _sysmenu.size() > 0) {
            _sysmenu.setParentId(NumberTool.safeToInteger(node.getParentid(), 0));
            _sysmenu.setName(node.getName());
            _sysmenu.setOrd(node.getSort());
            CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class).saveSysMenu(_sysmenu);
        }
        return "";
    }

    /**
     * Every move is permitted.
     */
    @Override
    public boolean checkMoveNode(Node node, Node target, String moveType) {
        return true;
    }


    /**
     * A missing or null key falls back to "" or 0 rather than failing.
     */
    private List<Node> MapList2NodeList(List<Map> list) {
        List<Node> _res = new ArrayList<Node>();
        for (Map _nodemap : list) {
            Node node = new Node();
            node.setObjid(MapUtils.getString(_nodemap, "objid", ""));
            node.setParentid(MapUtils.getString(_nodemap, "parentid", ""));
            node.setName(MapUtils.getString(_nodemap, "name", ""));
            node.setCode(MapUtils.getString(_nodemap, "code", ""));
            node.setLevel(MapUtils.getIntValue(_nodemap, "level", 0));
            node.setSort(MapUtils.getIntValue(_nodemap, "sort", 0));
            _res.add(node);
        }
        return _res;
    }

}
