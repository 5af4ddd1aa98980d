/*
 * Suggests menus as the user types in an autocomplete box. Only the text after the last comma is
 * matched against each menu that has a URL, by its name or the name's pinyin initials. Matches are
 * kept only if the current user's org holds ACCESS on that SPRT_SYSMENU id. Each suggestion
 * carries the menu name and a URL with the session's _ssid_ value appended as a query parameter.
 */
package com.obdenix.managerframework.menu.action;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.base.common.pinyin.PinYinHelper;
import com.obdenix.managerframework.base.utils.RequestContext;
import com.obdenix.managerframework.menu.common.api.ISysMenuService;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.setting.common.utils.StringUtil;
import com.obdenix.spirit.webcontrol.autocomplete.AutoCompleteData;
import com.obdenix.spirit.webcontrol.autocomplete.IAutoCompleteAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class MenuSearchAction implements IAutoCompleteAware {

    @Override
    public List<AutoCompleteData> match(String prefix,
                                        Map<String, String> params, Map session, HttpServletRequest request)
            throws Exception {

        //是以逗号(，)结尾，表示他要继续输入下一个值，所以返回空就好！
        if (prefix.endsWith(",") || prefix.endsWith("，")) {
            List<AutoCompleteData> templist = new ArrayList<AutoCompleteData>();
            return templist;
        }
        //根据用户id查询能有访问权限的所有菜单
        String _orgId = RequestContext.getCurrentUser().getOrgId();
        // These ids are strings and are compared with String.valueOf of each menu's objid, so both
        // must use the same text form.
        List<String> _sysMenuIdList = CommonAPIFactory.getInstance()
                .getCommonAPI(IRightService.class)
                .findAuthedObjects(_orgId, "SPRT_SYSMENU", "ACCESS");

        String ssid = StringUtil.safeToString(request.getSession().getAttribute("_ssid_"), "");

        List<AutoCompleteData> result = new ArrayList<AutoCompleteData>();
        List<Map> menuList = CommonAPIFactory.getInstance().getCommonAPI(ISysMenuService.class).findUrlIsNotNullSysMenu();

        String _endstr = prefix;

        //只取最后一个逗号(,)之后的内容进行匹配
        if (prefix.contains(",")) {
            // For input 'Users,Ro' only 'Ro' is matched; a full-width comma is recognised only at
            // the end, not as a separator here.
            _endstr = prefix.substring(prefix.lastIndexOf(",") + 1);
        }

        for (Map sysMenu : menuList) {
            String _name = String.valueOf(sysMenu.get("name"));
            //获取菜单名称的简拼
            String _py = PinYinHelper.getInstance().getSimplePinYin(_name);

            // The pinyin and plain-name tests are case-sensitive, and the third test adds a
            // case-insensitive match so 'us' finds a Latin name like 'Users'.
            boolean _isok = _py.startsWith(_endstr) || _name.startsWith(_endstr) || _name.toLowerCase().startsWith(_endstr.toLowerCase());
            if (_isok) {
                String menuid = String.valueOf(sysMenu.get("objid"));
                String parentname = String.valueOf(sysMenu.get("parentname"));
                String url = StringUtils.trimToNull(String.valueOf(sysMenu.get("url")));
                if (_sysMenuIdList.contains(menuid)) {
                    AutoCompleteData data = new AutoCompleteData(menuid, _name, parentname);
                    //跳转到指定菜单的网址
                    Map orgData = new HashMap();
                    // '/a.do?x=1' becomes '/a.do?x=1&_ssid_=S', while '/a.do' becomes
                    // '/a.do?_ssid_=S'.
                    orgData.put("url", url.indexOf("?") > 0 ? url + "&_ssid_=" + ssid : url + "?_ssid_=" + ssid);
                    orgData.put("name", _name); //把菜单名称传过去给前台使用
                    data.setOrgData(orgData);
                    result.add(data);
                }
            }
        }
        return result;
    }

}
