/*
 * Drives the settings table page. loadpage fills the module drop-down, getResult searches by the
 * selected module and name, rows sort by module, and the checkbox plugin deletes the checked rows
 * by objid. getSetting returns one setting's value after DES decryption. addsetting creates or
 * updates a setting, choosing the plain or the encrypted value by encryptionflag.
 */
package com.obdenix.managerframework.setting.action;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.base.tag.PageLoadContext;
import com.obdenix.managerframework.setting.common.api.ISettingSearchService;
import com.obdenix.managerframework.setting.common.api.ISettingService;
import com.obdenix.managerframework.setting.common.entity.ISetting;
import com.obdenix.managerframework.setting.common.entity.SettingImpl;
import com.obdenix.managerframework.setting.common.utils.EncryptUtil;
import com.obdenix.managerframework.setting.common.utils.NumberTool;
import com.obdenix.spirit.webcontrol.table.ICheckBoxPluginAware;
import com.obdenix.spirit.webcontrol.table.ITableAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class SettingTableAction implements ITableAware,ICheckBoxPluginAware{

	@SuppressWarnings("rawtypes")
	public static void loadpage(PageLoadContext context){
    	List<Map> result = new ArrayList<Map>();
    	// A LinkedHashMap keeps modules in the order returned, with the module name as both key
    	// and label, and a repeated module collapses to one entry.
    	Map<String, String> _map = new LinkedHashMap<String, String>();    
	    result =  CommonAPIFactory.getInstance().getCommonAPI(ISettingService.class).findSettingModule();
	    for(Map obj:result){
	    	// Concatenating with "" turns a null module into the string "null" instead of
	    	// throwing.
	    	String module = obj.get("module")+"";
	    	_map.put(module, module);
	    }
    	context.getPageContext().setAttribute("map", _map);
    }
    
    @SuppressWarnings({ "rawtypes" })
	public Object getResult(Map<String, String> param, HttpServletRequest request) throws Exception {
        String module = param.get("selectmodule");
        String name = param.get("selectname");
        // The selectmodule and selectname parameters map onto the module and name criteria of the
        // search.
        Map params = new HashMap<String,String>();
		params.put("module", module);
		params.put("name", name);
        return  CommonAPIFactory.getInstance().getCommonAPI(ISettingSearchService.class).searchSettings(params);

    }

    public String setDefaultOrderBy(Map<String, String> param, HttpServletRequest request) throws Exception {
        // This sorts by the module column of the table alias t.
        return " t.module";
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
    public Object callCheckBoxPlugin(List<Map> maps, Map map, HttpServletRequest request) throws Exception {
        ISettingService service = CommonAPIFactory.getInstance().getCommonAPI(ISettingService.class);
        for(Map data:maps){
            // Each checked row is deleted with its own call, with objid turned into a string by
            // concatenation.
            service.delSettingByObjid(data.get("objid")+"");
        }
        return null;
    }
    @SuppressWarnings({ "rawtypes", "static-access" })
	public static String getSetting(Map<String, String> param, HttpServletRequest request) throws Exception {
    	// A missing objid falls back to 0.
    	int objid = NumberTool.convertMapKeyToInt(param, "objid", 0); 
    	ISettingService service = CommonAPIFactory.getInstance().getCommonAPI(ISettingService.class);
    	ISetting setting = service.getSettingById(objid);
    	String value = setting.getValue();
    	// The value is always decrypted with the same DES key that getinfo uses.
    	value = EncryptUtil.decryptDES(value, "CHANGEME");
		return value;
    }
    @SuppressWarnings({ "rawtypes", "static-access" })
	public static String addsetting(Map<String, String> param, HttpServletRequest request) throws Exception {
    	String module= param.get("modulename");
    	String name = param.get("valuename");
    	String value = param.get("value");
    	String description = param.get("description");
    	String encryption = param.get("encryption");
    	// A flag of 0 stores the plain value; any other flag stores the encryption field as it was
    	// given.
    	int encryptionflag = NumberTool.convertMapKeyToInt(param, "encryptionflag");
    	String objid = param.get("objid");
    	ISetting setting = new SettingImpl();
    	setting.setModule(module);
    	setting.setName(name);
    	if(encryptionflag==0){
    	 setting.setValue(value);
    	}else{
    	 setting.setValue(encryption);
    	}
    	setting.setBrief(description);
    	// Putting "".equals first avoids a null dereference. A non-empty objid makes the save
    	// target that id, and a non-numeric one throws NumberFormatException.
    	if(!"".equals(objid)&&null!=objid){
    	 setting.setId((Integer.parseInt(objid)));
    	}
    	CommonAPIFactory.getInstance().getCommonAPI(ISettingService.class).saveSeting(setting);
		return "保存成功";
    }
}
