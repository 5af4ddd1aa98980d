/*
 * Publishes, under the page attribute named by menuName, the list of system menu rows that the
 * current user's organization may access, then includes the tag body. The access-granted ids come
 * from the rights service and are deduplicated. They are then loaded in batches of 50 through a
 * SQL query that also attaches each menu's icon setting. The merged rows are sorted by the tag's
 * own compare method: by parentId, then by ord.
 */
package com.obdenix.managerframework.menu.tag;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.base.metadb.MetaDBTemplate;
import com.obdenix.base.metadb.query.IMetaDBQuery;
import com.obdenix.managerframework.base.utils.RequestContext;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.setting.common.utils.NumberTool;
import com.obdenix.managerframework.setting.common.utils.StringUtil;
import com.obdenix.spirit.webcontrol.utils.QueryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class LoadMenuTag extends TagSupport implements Comparator<Map> {

    private String menuName = null;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    @Override
    public int doStartTag() throws JspException {
        // Body content reads the menu list through the attribute whose name was set by the
        // menuName tag attribute.
        pageContext.setAttribute(menuName, findHasAuthSysMenu());
        return EVAL_BODY_INCLUDE;
    }

    public List<Map> findHasAuthSysMenu() {
        List<Map> result = new ArrayList<Map>();
        String _orgId = RequestContext.getCurrentUser().getOrgId();
        List<String> _sysMenuIdList = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class).findAuthedObjects(_orgId, "SPRT_SYSMENU", "ACCESS");
        // Passing the ids through a HashSet drops duplicate grants but loses their order, so the
        // final sort decides the output order.
        List<String> _sysMenuIds = new ArrayList<String>(new HashSet(_sysMenuIdList));
        int size = _sysMenuIds.size();
        int pagesize = 50;
        int pageno = 0;
        // load the menus in batches of pagesize ids
        while (size > 0) {
            // With 120 ids the batches cover 0–50, 50–100 and 100–120, and size goes 120, 70, 20,
            // -30, ending after three queries; with no ids the loop never runs and the result is
            // empty.
            int end = (pageno + 1) * pagesize;
            List<String> ids = _sysMenuIds.subList(pageno * pagesize, end < _sysMenuIds.size() ? end : _sysMenuIds.size());
            List<Map> list = findSysMenuByIds(ids.toArray(new String[]{}));
            result.addAll(list);
            size -= pagesize;
            pageno++;
        }
        Collections.sort(result, this);
        return result;
    }

    private List<Map> findSysMenuByIds(String[] ids) {
        if (ids == null || ids.length == 0)
            return new ArrayList<Map>();
        // The correlated subquery adds an icon column holding the entity setting named icon for
        // each menu row.
        StringBuilder _sql = new StringBuilder("select m.*,(select value from sirm_entitysetting where sourceentity=:sourceentity and sourceid=m.objid and name=:name) icon " +
                "from sprt_sysmenu m where 1=1 ");
        Map _paras = new HashMap();
        if (ids.length > 0)
            QueryUtils.buildIn("objid", ids, _sql, _paras);
        _sql.append(" order by m.parentId,m.ord");
        _paras.put("sourceentity", "SPRT_SYSMENU");
        _paras.put("name", "icon");
        IMetaDBQuery _query = new MetaDBTemplate().createSqlQuery(_sql.toString());
        if (!_paras.isEmpty()) {
            _query.setParameters(_paras);
        }
        List<Map> lists = _query.getResult();
        for (Map menumap : lists) {
            // Only non-null urls are trimmed and written back into the row map.
            String url = StringUtil.safeToString(menumap.get("url"), null);
            if (null != url) {
                menumap.put("url", url.trim());
            }
        }
        return lists == null ? new ArrayList<Map>() : lists;
    }

    @Override
    public int compare(Map m1, Map m2) {
        int result = 0;
        int p1 = NumberTool.safeToInteger(m1.get("parentId"), 0);
        int p2 = NumberTool.safeToInteger(m2.get("parentId"), 0);
        int o1 = NumberTool.safeToInteger(m1.get("ord"), 0);
        int o2 = NumberTool.safeToInteger(m2.get("ord"), 0);
        if (p1 == p2) {
            if (o1 == o2) {
                result = 0;
            } else {
                result = o1 > o2 ? 1 : -1;
            }
        } else {
            result = p1 > p2 ? 1 : -1;
        }
        return result;
    }
}
