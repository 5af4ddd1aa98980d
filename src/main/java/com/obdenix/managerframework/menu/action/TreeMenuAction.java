/*
 * Handles tree-menu requests by loading the INodeAction implementation named in the request's
 * "clazz" value and passing renames, deletions, batch saves, delete and move checks, listing and
 * name matching to it. Each request method rebuilds Node objects from the request map or a JSON
 * array and creates a new handler instance by reflection for that call. Failures are logged and
 * become either a fixed failure message or a permissive true. Listing gathers the subtree under a
 * root id through getChildNodeList, wraps each node as a TreeNode, orders the result with comStr
 * and serialises it through TreeNode.toString. loadPage copies the tree page's query parameters
 * into request attributes.
 */
package com.obdenix.managerframework.menu.action;

import com.obdenix.base.common.pinyin.PinYinComparator;
import com.obdenix.managerframework.base.action.INodeAction;
import com.obdenix.managerframework.base.action.SirmAction;
import com.obdenix.managerframework.base.tag.PageLoadContext;
import com.obdenix.managerframework.menu.common.entity.Node;
import com.obdenix.managerframework.setting.common.utils.NumberTool;
import com.obdenix.managerframework.setting.common.utils.Pinyin;
import com.obdenix.managerframework.setting.common.utils.StringUtil;
import com.obdenix.managerframework.setting.common.utils.TimeUtil;
import com.obdenix.spirit.webcontrol.autocomplete.AutoCompleteData;
import com.obdenix.spirit.webcontrol.autocomplete.IAutoCompleteAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 树状结构ACTION
 */

public class TreeMenuAction extends SirmAction implements IAutoCompleteAware {
    private static Logger LOGGER = Logger.getLogger(TreeMenuAction.class);

    /**
     * 修改节点名称
     */
    public Object changeNodeName(Map reqMap, HttpServletRequest request) {
        // MapUtils.getString falls back to the given default when a key is missing, so absent
        // parameters become empty strings here and in every other method.
        String _nodeid = MapUtils.getString(reqMap, "objid", "");
        String _name = MapUtils.getString(reqMap, "name", "");
        String _classname = MapUtils.getString(reqMap, "clazz", "");
        // A blank objid or name skips the handler entirely and returns "", the same value a
        // successful save returns.
        if (StringUtils.isNotBlank(_nodeid) && StringUtils.isNotBlank(_name)) {
            Node _node = new Node();
            _node.setObjid(_nodeid);
            _node.setParentid(MapUtils.getString(reqMap, "parentid", ""));
            _node.setName(_name);
            _node.setCode(MapUtils.getString(reqMap, "code", ""));
            // Missing numeric values become 0, and missing flags below become true.
            _node.setSort(MapUtils.getIntValue(reqMap, "sort", 0));
            _node.setLevel(MapUtils.getIntValue(reqMap, "level", 0));
            _node.setType(MapUtils.getString(reqMap, "type", ""));
            _node.setIcon(MapUtils.getString(reqMap, "icon", ""));
            _node.setRenameAble(MapUtils.getBooleanValue(reqMap, "renameable", true));
            _node.setRemoveAble(MapUtils.getBooleanValue(reqMap, "removeable", true));
            _node.setDrag(MapUtils.getBooleanValue(reqMap, "drag", true));

            try {
                // Loading with initialize=false skips static initialisers. A blank or unknown
                // clazz throws ClassNotFoundException, a class that does not implement INodeAction
                // throws ClassCastException from asSubclass, and a class without an accessible
                // no-arg constructor fails in newInstance. Every one of these lands in the outer
                // catch.
                INodeAction _nodeaction = Class.forName(_classname, false, TreeMenuAction.class.getClassLoader()).asSubclass(INodeAction.class).newInstance();
                try {
                    // A non-blank string from saveNode is passed back to the caller as its
                    // message, while null or blank counts as success.
                    String _msg = _nodeaction.saveNode(_node);
                    if (StringUtils.isNotBlank(_msg)) {
                        return _msg;
                    } else {
                        return "";
                    }
                } catch (Exception e) {
                    LOGGER.error("编辑节点名称失败", e);
                }
            } catch (Exception e) {
                LOGGER.error("树状操作实现类反射失败", e);
            }
            // Reached only after one of the two catches has logged an error.
            return "编辑节点名称失败";
        }
        return "";
    }

    /**
     * 删除节点
     */
    public Object removeNode(Map reqMap, HttpServletRequest request) {
        String _nodeids = MapUtils.getString(reqMap, "nodeids", "");
        String _classname = MapUtils.getString(reqMap, "clazz", "");
        try {
            INodeAction _nodeaction = Class.forName(_classname, false, TreeMenuAction.class.getClassLoader()).asSubclass(INodeAction.class).newInstance();
            // Expects "id:type" pairs separated by commas, with the type optional. For example,
            // "12:dept,15" calls deleteNode("12","dept") and then deleteNode("15",""). An empty
            // nodeids splits to one empty element, so deleteNode("", "") is still called once.
            String[] _nodeidsArr = _nodeids.split(",");
            for (String _nodeidstr : _nodeidsArr) {
                try {
                    String[] _nodeArr = _nodeidstr.split(":");
                    String _type = _nodeArr.length > 1 ? StringUtil.safeToString(_nodeArr[1], "") : "";
                    // The loop stops at the first failing delete. Nodes already deleted earlier in
                    // the loop are not restored by this method.
                    _nodeaction.deleteNode(_nodeArr[0], _type);
                } catch (Exception e) {
                    LOGGER.error("删除节点失败", e);
                    return "删除节点失败";
                }
            }
            return "";
        } catch (Exception e) {
            LOGGER.error("树状操作实现类反射失败", e);
            return "删除节点失败";
        }
    }

    /**
     * 检查是否能删除节点
     */
    public Boolean checkDeleteNode(Map reqMap, HttpServletRequest request) {
        String _classname = MapUtils.getString(reqMap, "clazz", "");
        String _nodeid = MapUtils.getString(reqMap, "nodeid", "");
        String _type = MapUtils.getString(reqMap, "type", "");
        try {
            INodeAction _nodeaction = Class.forName(_classname, false, TreeMenuAction.class.getClassLoader()).asSubclass(INodeAction.class).newInstance();
            try {
                Boolean _res = _nodeaction.checkDeleteNode(_nodeid, _type);
                if (_res != null) {
                    return _res;
                }
            } catch (Exception e) {
                LOGGER.error("检查能否删除失败", e);
                return true;
            }
        } catch (Exception e) {
            LOGGER.error("树状操作实现类反射失败", e);
            return true;
        }
        return true;
    }

    /**
     * 保存节点列表
     */
    public Object saveNodeList(Map reqMap, HttpServletRequest request) {
        String _nodeliststr = MapUtils.getString(reqMap, "nodelist", "");
        String _classname = MapUtils.getString(reqMap, "clazz", "");
        List<Node> _list = new LinkedList<Node>();
        try {
            // The whole array is parsed before any node is saved, so malformed JSON, or an empty
            // nodelist that is not valid JSON text, aborts with no saves at all.
            JSONArray _nodelist = new JSONArray(_nodeliststr);
            for (int i = 0; i < _nodelist.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object, and the
                // catch below treats that as a parse failure.
                JSONObject _jsonnode = _nodelist.getJSONObject(i);
                Node _node = new Node();
                _node.setObjid(_jsonnode.optString("objid", ""));
                _node.setParentid(_jsonnode.optString("parentid", ""));
                _node.setName(_jsonnode.optString("name", ""));
                _node.setCode(_jsonnode.optString("code", ""));
                _node.setSort(_jsonnode.optInt("sort", 0));
                _node.setLevel(_jsonnode.optInt("level", 0));
                _node.setType(_jsonnode.optString("type", ""));
                _node.setIcon(_jsonnode.optString("icon", ""));
                _node.setRenameAble(_jsonnode.optBoolean("renameable", true));
                _node.setRemoveAble(_jsonnode.optBoolean("removeable", true));
                _node.setDrag(_jsonnode.optBoolean("drag", true));
                _list.add(_node);
            }
        } catch (JSONException e) {
            LOGGER.error("JSON数据解析失败", e);
            return "保存节点信息失败";
        }
        try {
            INodeAction _nodeaction = Class.forName(_classname, false, TreeMenuAction.class.getClassLoader()).asSubclass(INodeAction.class).newInstance();
            try {
                // The elapsed time is measured with nanoTime. toSeconds truncates, so a batch that
                // finishes in under one second logs 0.
                long startTime = System.nanoTime();
                LOGGER.info("\n\n开始时间:" + TimeUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss") + " 节点数：" + _list.size());
                for (Node _node : _list) {
                    // The first non-blank message ends the batch. Nodes saved before it stay
                    // saved, and later nodes are never attempted.
                    String _msg = _nodeaction.saveNode(_node);
                    if (StringUtils.isNotBlank(_msg)) {
                        return _msg;
                    }
                }
                long endTime = System.nanoTime();
                LOGGER.info("结束时间:" + TimeUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss") + " 节点数：" + _list.size());
                LOGGER.info("耗时：" + TimeUnit.NANOSECONDS.toSeconds(endTime - startTime) + "秒\n\n");
                return "";
            } catch (Exception e) {
                LOGGER.error("保存节点信息失败", e);
            }
        } catch (Exception e) {
            LOGGER.error("树状操作实现类反射失败", e);
        }
        return "保存节点信息失败";
    }

    /**
     * 检查是否能移动节点
     */
    public Boolean checkMoveNode(Map reqMap, HttpServletRequest request) {
        // The moved node reads "node"-prefixed keys and the target reads "target"-prefixed keys.
        // The moved node's three flags, however, come from the unprefixed renameable, removeable
        // and drag keys.
        String _classname = MapUtils.getString(reqMap, "clazz", "");
        Node _node = new Node();
        Node _target = new Node();
        _node.setObjid(MapUtils.getString(reqMap, "objid", ""));
        _node.setParentid(MapUtils.getString(reqMap, "nodeparentid", ""));
        _node.setName(MapUtils.getString(reqMap, "nodename", ""));
        _node.setCode(MapUtils.getString(reqMap, "nodecode", ""));
        _node.setSort(MapUtils.getIntValue(reqMap, "nodesort", 0));
        _node.setLevel(MapUtils.getIntValue(reqMap, "nodelevel", 0));
        _node.setType(MapUtils.getString(reqMap, "nodetype", ""));
        _node.setIcon(MapUtils.getString(reqMap, "nodeicon", ""));
        _node.setRenameAble(MapUtils.getBooleanValue(reqMap, "renameable", true));
        _node.setRemoveAble(MapUtils.getBooleanValue(reqMap, "removeable", true));
        _node.setDrag(MapUtils.getBooleanValue(reqMap, "drag", true));
        _target.setObjid(MapUtils.getString(reqMap, "targetid", ""));
        _target.setParentid(MapUtils.getString(reqMap, "targetparentid", ""));
        _target.setName(MapUtils.getString(reqMap, "targetname", ""));
        _target.setCode(MapUtils.getString(reqMap, "targetcode", ""));
        _target.setSort(MapUtils.getIntValue(reqMap, "targetsort", 0));
        _target.setLevel(MapUtils.getIntValue(reqMap, "targetlevel", 0));
        _target.setType(MapUtils.getString(reqMap, "targettype", ""));
        _target.setIcon(MapUtils.getString(reqMap, "targeticon", ""));
        _target.setRenameAble(MapUtils.getBooleanValue(reqMap, "targetrenameable", true));
        _target.setRemoveAble(MapUtils.getBooleanValue(reqMap, "targetremoveable", true));
        _target.setDrag(MapUtils.getBooleanValue(reqMap, "targetdrag", true));
        String _movetype = MapUtils.getString(reqMap, "movetype", "");
        try {
            INodeAction _nodeaction = Class.forName(_classname, false, TreeMenuAction.class.getClassLoader()).asSubclass(INodeAction.class).newInstance();
            try {
                // movetype is passed through unchanged. As in checkDeleteNode, a null result or
                // any exception yields true.
                Boolean _res = _nodeaction.checkMoveNode(_node, _target, _movetype);
                if (_res != null) {
                    return _res;
                }
            } catch (Exception e) {
                LOGGER.error("删除节点失败", e);
                return true;
            }
        } catch (Exception e) {
            LOGGER.error("树状操作实现类反射失败", e);
            return true;
        }
        return true;
    }

    public List<AutoCompleteData> match(String keyword, Map<String, String> params, Map reqMap, HttpServletRequest request) throws Exception {
        List<AutoCompleteData> _res = new ArrayList<AutoCompleteData>();
        String _classname = MapUtils.getString(reqMap, "clazz", "");
        String _rootid = MapUtils.getString(reqMap, "rootid", "");
        String _roottype = MapUtils.getString(reqMap, "roottype", "");
        // A null keyword throws NullPointerException here, before either try block, and it
        // propagates to the caller.
        keyword = keyword.trim();
        try {
            INodeAction _nodeaction = Class.forName(_classname, false, TreeMenuAction.class.getClassLoader()).asSubclass(INodeAction.class).newInstance();
            try {
                // Matching scans the whole subtree under rootid, not only direct children.
                List<TreeNode> _list = this.getChildNodeList(_rootid, _roottype, _nodeaction);
                if (_list != null && _list.size() > 0) {
                    List<String> names = new ArrayList<String>();
                    for (Node _node : _list) {
                        String _name = _node.getName();
                        String _namestr = Pinyin.getSimplePinYin(_name).toUpperCase();
                        // 按名称或拼音首字母匹配
                        if (!names.contains(_name) && (_name.toUpperCase().indexOf(keyword.toUpperCase()) != -1 || _namestr.indexOf(keyword.toUpperCase()) != -1)) {
                            // Matching is a case-insensitive substring test against the name or
                            // against the uppercased Pinyin.getSimplePinYin result. The names list
                            // holds each exact name once, so several nodes sharing a name produce
                            // one suggestion.
                            names.add(_name);
                        }
                    }
                    // Suggestions are ordered by PinYinComparator rather than by tree position.
                    Collections.sort(names, new PinYinComparator(true));
                    for (String name : names) {
                        // The node name serves as both arguments of AutoCompleteData.
                        _res.add(new AutoCompleteData(name, name));
                    }
                }
            } catch (Exception e) {
                LOGGER.error("匹配节点名称失败", e);
            }
        } catch (Exception e) {
            LOGGER.error("树状操作实现类反射失败", e);
        }
        // A handler or lookup failure is logged and yields an empty list instead of an exception.
        return _res;
    }

    /**
     * 加载树状结构方法，需要传入参数
     * rootid 子节点最顶级parentid
     * roottype 顶级节点类型
     * clazz 树状操作实现类 需实现INodeAction
     */
    public String getNodeList(Map reqMap, HttpServletRequest request) {
        // If loading or querying fails, the list stays empty and the method returns "[]".
        List<TreeNode> _res = new LinkedList<TreeNode>();
        String parentid = MapUtils.getString(reqMap, "rootid", "");
        String _classname = MapUtils.getString(reqMap, "clazz", "");
        String type = MapUtils.getString(reqMap, "roottype", "");
        try {
            INodeAction _nodeaction = Class.forName(_classname, false, TreeMenuAction.class.getClassLoader()).asSubclass(INodeAction.class).newInstance();
            try {
                _res = this.getChildNodeList(parentid, type, _nodeaction);
            } catch (Exception e) {
                LOGGER.error("查询节点列表失败", e);
            }
        } catch (Exception e) {
            LOGGER.error("树状操作实现类反射失败", e);
        }
        // Sorting and serialising run outside the try blocks, so an exception from comStr on a
        // code containing a non-digit propagates to the caller.
        return buildJSON(this.sortNodeListByCode(_res));
    }

    /**
     * Joins each TreeNode.toString with commas inside brackets. A null or empty list gives "[]".
     * Element keys are unquoted (see TreeNode.toString), so readers must accept JavaScript
     * object-literal syntax.
     */
    private String buildJSON(List<TreeNode> _noderes) {
        StringBuilder _result = new StringBuilder("[");
        if (_noderes != null) {
            for (int i = 0; i < _noderes.size(); i++) {
                if (i > 0) {
                    _result.append(",");
                }
                _result.append(_noderes.get(i).toString());
            }
        }
        _result.append("]");
        return _result.toString();
    }

    /**
     * Appends all direct children of parentid first, then each child's own subtree in the same
     * way. For example, if the root has children A and B and A has child A1, the result is [A, B,
     * A1]. Recursion depth follows tree depth, so the handler's data must not loop back on itself.
     */
    private List<TreeNode> getChildNodeList(String parentid, String parenttype, INodeAction nodeAction) {
        List<TreeNode> _res = new LinkedList<TreeNode>();
        List<Node> _roots = nodeAction.findChildrenByParentId(parentid, parenttype);
        if (_roots != null) {
            for (Node _node : _roots) {
                TreeNode _treenode = new TreeNode(_node);
                // Records the type that was passed when querying this node's parent.
                // TreeNode.toString does not emit it.
                _treenode.setParenttype(parenttype);
                _res.add(_treenode);
            }
            for (Node _node : _roots) {
                String objid = _node.getObjid();
                // Blank ids and "0" are never expanded. "0" is also the default rootid that
                // loadPage sets.
                if (StringUtils.isNotBlank(objid) && !objid.equals("0")) {
                    List<TreeNode> _nodeList = this.getChildNodeList(objid, _node.getType(), nodeAction);
                    if (_nodeList.size() > 0) {
                        _res.addAll(_nodeList);
                    }
                }
            }
        }
        return _res;
    }

    /**
     * 查找节点父节点
     */
    public List<Node> getParentByNodeId(String id, String type, INodeAction _nodeaction) {
        List<Node> _res = new LinkedList<Node>();
        Node _parent = _nodeaction.findParentByNodeId(id, type);
        if (_parent != null) {
            _res.add(_parent);
            String objid = _parent.getObjid();
            if (StringUtils.isNotBlank(objid)) {
                List<Node> _nodeList = this.getParentByNodeId(objid, _parent.getType(), _nodeaction);
                if (_nodeList.size() > 0) {
                    _res.addAll(_nodeList);
                }
            }
        }
        return _res;
    }

    @SuppressWarnings("unused")
    private List<Node> removeDuplicate(List<Node> list) {
        List<Map> lists = new ArrayList<Map>();
        Map map = new HashMap();
        for (Node obj : list) {
            map = new HashMap();
            map.put("objid", obj.getObjid());
            map.put("level", obj.getLevel());
            map.put("code", obj.getCode());
            map.put("sort", obj.getSort());
            map.put("parentid", obj.getParentid());
            map.put("name", obj.getName());
            map.put("icon", obj.getIcon());
            map.put("type", obj.getType());
            map.put("renameable", obj.isRenameable());
            map.put("removeable", obj.isRemoveable());
            map.put("drag", obj.isDrag());
            lists.add(map);
        }
        HashSet h = new HashSet(lists);
        lists.clear();
        lists.addAll(h);
        Node mr = new Node();
        list.clear();
        for (Map obj : lists) {
            mr = new Node();
            mr.setObjid(MapUtils.getString(obj, "objid", ""));
            mr.setLevel(MapUtils.getIntValue(obj, "level", 0));
            mr.setCode(MapUtils.getString(obj, "code", ""));
            mr.setSort(MapUtils.getIntValue(obj, "sort", 0));
            mr.setParentid(MapUtils.getString(obj, "parentid", ""));
            mr.setName(MapUtils.getString(obj, "name", ""));
            mr.setIcon(MapUtils.getString(obj, "icon", ""));
            mr.setType(MapUtils.getString(obj, "type", ""));
            mr.setRenameAble(MapUtils.getBooleanValue(obj, "renameable", true));
            mr.setRemoveAble(MapUtils.getBooleanValue(obj, "removeable", true));
            mr.setDrag(MapUtils.getBooleanValue(obj, "drag", true));
            list.add(mr);
        }
        return list;
    }

    /**
     * Sorts the given list in place in ascending order of sort and returns that same list.
     */
    public List<TreeNode> sortNodeListBySort(List<TreeNode> list) {
        Collections.sort(list, new Comparator<TreeNode>() {
            public int compare(TreeNode a, TreeNode b) {
                int sort1 = a.getSort();
                int sort2 = b.getSort();
                return (sort1 - sort2);
            }
        });
        return list;
    }

    /**
     * Asks comStr in both directions: a greater code gives 1, a smaller one -1, otherwise 0.
     * Collections.sort is stable, so nodes with equal codes keep the order built by
     * getChildNodeList. A blank or null code compares equal to every code.
     */
    public List<TreeNode> sortNodeListByCode(List<TreeNode> list) {
        Collections.sort(list, new Comparator<TreeNode>() {
            public int compare(TreeNode a, TreeNode b) {
                String code1 = a.getCode();
                String code2 = b.getCode();
                if (comStr(code1, code2)) {
                    return 1;
                }
                return comStr(code2, code1) ? -1 : 0;
            }
        });
        return list;
    }

    /**
     * 逐位比较两个数字编码，s1大于s2时返回true
     */
    public Boolean comStr(String s1, String s2) {
        if (StringUtils.isNotBlank(s1) && StringUtils.isNotBlank(s2)) {
            int len1 = s1.length();
            int len2 = s2.length();
            int len = len1 > len2 ? len1 : len2;
            for (int i = 0; i < len; i++) {
                if (i < len1 && i < len2) {
                    int a1 = Integer.parseInt(s1.substring(i, i + 1));
                    int a2 = Integer.parseInt(s2.substring(i, i + 1));
                    if (a1 > a2) {
                        return true;
                    } else if (a1 < a2) {
                        return false;
                    }
                } else {
                    // Running out of s1's digits first means s1 is a prefix of s2, so s1 is not
                    // greater. Running out of s2's first means s1 extends s2, so "123" is greater
                    // than "12".
                    if (i == len1) {
                        break;
                    } else if (i == len2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An inner Node subclass that adds the parent's type and a truncated display name. It is built
     * only from an existing Node and renders itself as one element of the tree array.
     */
    protected class TreeNode extends Node {
        String parenttype = "";
        String shortname = "";

        /**
         * Returns the plain parentid, and toString emits it under the "parentid" key.
         */
        public String getPreParentId() {
            return getParentid();
        }

        public String getParenttype() {
            return parenttype;
        }

        public void setParenttype(String parenttype) {
            this.parenttype = parenttype;
        }

        @Override
        public void setName(String name) {
            super.setName(name);
            if (name.length() > 14) {
                this.shortname = name.substring(0, 14) + "...";
            } else {
                this.shortname = name;
            }
        }

        public String getShortname() {
            return shortname;
        }

        /**
         * Copies every field of the given node. parenttype stays "" until setParenttype is called.
         */
        public TreeNode(Node node) {
            this.setObjid(node.getObjid());
            this.setType(node.getType());
            this.setParentid(node.getParentid());
            this.setName(node.getName());
            this.setLevel(node.getLevel());
            this.setSort(node.getSort());
            this.setCode(node.getCode());
            this.setIcon(node.getIcon());
            this.setRenameAble(node.isRenameable());
            this.setRemoveAble(node.isRemoveable());
            this.setDrag(node.isDrag());
        }

        @Override
        public String toString() {
            StringBuilder _str = new StringBuilder("{");
            _str.append("objid:\"" + this.getObjid()).append("\"");
            _str.append(",type:\"" + this.getType()).append("\"");
            _str.append(",parentid:\"" + this.getPreParentId()).append("\"");
            _str.append(",name:").append(JSONObject.quote(this.getName()));
            _str.append(",shortname:").append(JSONObject.quote(this.getShortname()));
            _str.append(",level:\"" + this.getLevel()).append("\"");
            _str.append(",sort:\"" + this.getSort()).append("\"");
            _str.append(",code:").append(JSONObject.quote(String.valueOf(this.getCode())));
            _str.append(",renameable:\"" + this.isRenameable()).append("\"");
            _str.append(",removeable:\"" + this.isRemoveable()).append("\"");
            _str.append("}");
            return _str.toString();
        }
    }

    /**
     * 树状公共页面处理
     */
    public static void loadPage(PageLoadContext context) {
        HttpServletRequest request = context.getRequest();
        String _rootid = StringUtil.safeToString(request.getParameter("rootid"), "0");
        String _roottype = StringUtil.safeToString(request.getParameter("roottype"), "");
        String _clazz = StringUtil.safeToString(request.getParameter("clazz"), "");
        String _rightpage = StringUtil.safeToString(request.getParameter("page"), "");
        int _maxlevel = NumberTool.safeToInteger(request.getParameter("maxlevel"), 0);
        request.setAttribute("rootid", _rootid);
        request.setAttribute("roottype", _roottype);
        request.setAttribute("clazz", _clazz);
        request.setAttribute("rightpage", _rightpage);
        // A maxlevel of 0, which is also the default passed to NumberTool, leaves the attribute
        // unset instead of storing 0.
        if (_maxlevel != 0) {
            request.setAttribute("maxlevel", _maxlevel);
        }
    }
}
