/*
 * Backs the system-settings form by checking or creating the configured attachment and temp
 * directories, and by testing whether each configured message-sending class can be loaded and
 * built. updatesetting copies a fixed set of form fields into COMMON settings, plus SIRM_TITLE
 * into FRAMEWORK. It looks each name up among that module's existing rows so the row's objid goes
 * into the save. getinfo works the other way: it merges COMMON and then FRAMEWORK settings into
 * one name-to-value map and rewrites ADMINUSER and MAIL_SMTPPWD into the form's format.
 */
package com.obdenix.managerframework.setting.action;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.org.common.api.IOrgService;
import com.obdenix.managerframework.org.common.bean.Employee;
import com.obdenix.managerframework.org.common.enums.OrgType;
import com.obdenix.managerframework.setting.common.api.ISettingSearchService;
import com.obdenix.managerframework.setting.common.api.ISettingService;
import com.obdenix.managerframework.setting.common.entity.ISetting;
import com.obdenix.managerframework.setting.common.entity.SettingImpl;
import com.obdenix.managerframework.setting.common.utils.EncryptUtil;
import com.obdenix.managerframework.setting.common.utils.NumberTool;
import com.obdenix.managerframework.setting.common.utils.ObjectUtils;
import com.obdenix.managerframework.setting.common.utils.RsaUtil;
import com.obdenix.managerframework.setting.common.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * 获取设置系统信息 --- SMS_SUPPORTFLAG    --- 短信设置
 *                  * --- MAIL_FROMSYS      --- 系统邮箱
 *                  * --- MAIL_SMTPSERVER   --- 邮箱服务器
 *                  * --- MAIL_SMTPUSER     --- 邮箱用户名
 *                  * --- MAIL_SMTPPWD      --- 邮箱密码
 *                  * --- HOST_ADDRESS      --- 主机地址
 *                  * --- MSG_SENDMODE_4    --- 邮箱接口
 *                  * --- MSG_SENDMODE_1    --- 邮箱发信发件
 *                  * --- MSG_SENDMODE_2    --- 短信接口
 *
 * */
public class SettingFormAction {

	public String checkAttach_StoreHome(Map<String, String> map, HttpServletRequest request) {
		String attachstorehome = map.get("ATTACH_STOREHOME");
		// A null, empty or whitespace-only path returns the literal string "null", which is
		// distinct from "no" for a path that does not exist.
		if (StringUtil.safeToString(attachstorehome, "").trim().isEmpty()) {
			return "null";
		}
		File dir = new File(attachstorehome);
		if (dir.exists()) {
			return "yes";
		} else {
			return "no";
		}
	}

	public String makeAttach_StoreHome(Map<String, String> param,
			HttpServletRequest request) {
		String attachstorehome = param.get("ATTACH_STOREHOME");
		File dir = new File(attachstorehome);
		// mkdirs also creates missing parent directories, and its boolean comes back as "true" or
		// "false"; it returns false when the directory already exists.
		return String.valueOf(dir.mkdirs());
	}

	public String checkTempdir(Map<String, String> param,
			HttpServletRequest request) {
		// There is no blank check here as there is in checkAttach_StoreHome, so a missing TEMPDIR
		// makes new File throw NullPointerException.
		String tempDir = param.get("TEMPDIR");
		File dir = new File(tempDir);
		if (dir.exists()) {
			return "yes";
		} else {
			return "no";
		}
	}

	public String makeTempdir(Map<String, String> param,
			HttpServletRequest request) {
		String tempDir = param.get("TEMPDIR");
		File dir = new File(tempDir);
		return String.valueOf(dir.mkdirs());
	}
 
	public String checkmode1(Map<String, String> param,
			HttpServletRequest request) {
		String className = param.get("MSG_SENDMODE_1");
		try {
 
			// This loads the named class and runs its no-argument constructor, then discards the
			// instance. Any failure is caught and reported as "error", including a null or unknown
			// name, a missing constructor or an exception from the constructor.
			Class.forName(className).newInstance();
			return "success";
 
		} catch (Exception e) {
			return "error";
		}
	}
 
	public String checkmode2(Map<String, String> param,
			HttpServletRequest request) {
		String className = param.get("MSG_SENDMODE_2");
		try {
 
			// This is the same probe as checkmode1, applied to the MSG_SENDMODE_2 class name.
			Class.forName(className).newInstance();
			return "success";
 
		} catch (Exception e) {
			return "error";
		}
	}
 
	/**
	 * 测试接收端
	 * @param param
	 * @param request
	 * @return
	 */
	public String checkmode4(Map<String, String> param,
			HttpServletRequest request) {
		String className = param.get("MSG_SENDMODE_4");
		try {
 
			// This is the same probe as checkmode1, applied to the MSG_SENDMODE_4 class name.
			Class.forName(className).newInstance();
			return "success";
 
		} catch (Exception e) {
			return "error";
		}
	}
 
	//保存系统设置信息
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String updatesetting(Map<String, String> map,
			HttpServletRequest request) {
 
		// The picker value has the "id:name:type" shape that getinfo builds, and only the part
		// before the first colon is stored (for example "42:name:type" gives "42"). A missing
		// field throws NullPointerException at the split.
		String adminuser = map.get("show_ourAttend");
 
		Map<String, String> setting = new HashMap<String, String>();
 
		setting.put("ATTACH_STORETYPE", map.get("ATTACH_STORETYPE"));
 
		setting.put("ATTACH_STOREHOME", map.get("ATTACH_STOREHOME"));
 
		setting.put("TEMPDIR", map.get("TEMPDIR"));
 
		setting.put("MAIL_SMTPSERVER", map.get("MAIL_SMTPSERVER"));
 
		setting.put("MAIL_SMTPPORT", map.get("MAIL_SMTPPORT"));
 
		setting.put("MAIL_SMTPUSER", map.get("MAIL_SMTPUSER"));
  
		// The submitted password goes through RsaUtil.decrypt before it is saved; getinfo reads
		// the stored value back through EncryptUtil.decryptDES.
		setting.put("MAIL_SMTPPWD", RsaUtil.decrypt(map.get("MAIL_SMTPPWD")));
 
		setting.put("MAIL_FROMSYS", map.get("MAIL_FROMSYS"));
 
		setting.put("MSG_SENDMODE_1", map.get("MSG_SENDMODE_1"));
 
		setting.put("MSG_SENDMODE_4", map.get("MSG_SENDMODE_4"));
 
		setting.put("HOST_ADDRESS", map.get("HOST_ADDRESS"));
 
		setting.put("ADMINUSER", adminuser.split(":")[0]);
 
		//短信		是否启用
		setting.put("SMS_SUPPORTFLAG", map.get("SMS_SUPPORTFLAG"));
 
		// MSG_SENDMODE_2 is added only when SMS is "1". Otherwise the key is absent from the map,
		// the loop never touches it, and its stored row keeps its old value.
		if ("1".equals(map.get("SMS_SUPPORTFLAG"))) {
 
			setting.put("MSG_SENDMODE_2", map.get("MSG_SENDMODE_2"));
 
		}
 
		setting.put("SIRM_FIRSTPAGENAME", map.get("SIRM_FIRSTPAGENAME"));
 
		setting.put("WORDPARSERPATH", map.get("WORDPARSERPATH"));
 
		setting.put("EXCELPARSERPATH", map.get("EXCELPARSERPATH"));
 
		setting.put("RPC_WINDOWSFLAG", map.get("RPC_WINDOWSFLAG"));
 
		// RPC_WEBSERVICE follows the same rule and is written only when RPC_WINDOWSFLAG is "1".
		if ("1".equals(map.get("RPC_WINDOWSFLAG"))) {
 
			setting.put("RPC_WEBSERVICE", map.get("RPC_WEBSERVICE"));
 
		}
 
		setting.put("INDEXHOME", map.get("INDEXHOME"));
 
		setting.put("failedcount", map.get("failedcount"));
 
		setting.put("KICKMODE", map.get("KICKMODE"));
 
		setting.put("SIRM0001", map.get("SIRM0001"));
 
		setting.put("SIRM0002", map.get("SIRM0002"));
 
		setting.put("FIRSTTIPCIRCLETIME", map.get("FIRSTTIPCIRCLETIME"));
 
		setting.put("FIRSTTIPLASTTIME", map.get("FIRSTTIPLASTTIME"));
 
		Map<String, String> params = new HashMap<String, String>();
 
		params.put("module", "COMMON");
 
		// All COMMON rows are fetched once so that each key below can be matched by name to its
		// existing row.
		List<Map> iMetaDBQueryList = CommonAPIFactory.getInstance().getCommonAPI(ISettingSearchService.class).searchSettings(params).getResult();
 
		Map<String, Map> settingMap = ObjectUtils.toMap("name",iMetaDBQueryList);
 
		for (String k : setting.keySet()) {
 
			Map map1 = settingMap.get(k);
 
			ISetting iSetting = new SettingImpl();
 
			if (map1 != null) {
				// The existing row's objid becomes the id of the saved setting, with 0 as the
				// fallback. With no match, the id stays at SettingImpl's default.
				iSetting.setId(NumberTool.convertMapKeyToInt(map1,"objid", 0));
			}
 
			iSetting.setModule("COMMON");
 
			iSetting.setName(k);
 
			// null is passed as the fallback, so an absent form field is not turned into an empty
			// string here.
			String val = StringUtil.safeToString(setting.get(k), null);
 
			iSetting.setValue(val);
 
			// Each key is saved with its own call, one save per entry in the map.
			CommonAPIFactory.getInstance().getCommonAPI(ISettingService.class).saveSeting(iSetting);
		}
		
		
		//保存FRAMEWORK中的信息
		Map<String, String> fwSetting = new HashMap<String, String>();
		
 
		// SIRM_TITLE is the only FRAMEWORK key, and it is matched against FRAMEWORK rows in the
		// same way.
		fwSetting.put("SIRM_TITLE", map.get("SIRM_TITLE"));
		
		Map<String, String> fwParams = new HashMap<String, String>();
		
		fwParams.put("module", "FRAMEWORK");
		
		List<Map> resultList = CommonAPIFactory.getInstance().getCommonAPI(ISettingSearchService.class).searchSettings(fwParams).getResult();
		
		settingMap = ObjectUtils.toMap("name",resultList);
		
		for (String k : fwSetting.keySet()) {
			 
			Map map1 = settingMap.get(k);
 
			ISetting iSetting = new SettingImpl();
 
			if (map1 != null) {
				iSetting.setId(NumberTool.convertMapKeyToInt(map1,"objid", 0));
			}
 
			iSetting.setModule("FRAMEWORK");
 
			iSetting.setName(k);
 
			String val = StringUtil.safeToString(fwSetting.get(k), null);
 
			iSetting.setValue(val);
 
			CommonAPIFactory.getInstance().getCommonAPI(ISettingService.class).saveSeting(iSetting);
		}
 
		return "success";
	}
 
	// 获取页面静态文本信息
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<String, String> getinfo(Map<String, String> param,
			HttpServletRequest request) {
 
		List<Map> iMetaDBQueryList = new ArrayList<Map>();
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("module", "COMMON");
		
		iMetaDBQueryList = CommonAPIFactory.getInstance().getCommonAPI(ISettingSearchService.class).searchSettings(params).getResult();
		
		Map<String, String> map2 = new HashMap<String, String>();
 
		for (Map obj : iMetaDBQueryList) {
			
			// Both values are cast to String, so a non-String value throws ClassCastException. A
			// repeated name keeps its last value.
			map2.put((String) obj.get("name"), (String) obj.get("value"));
		}
 
		String value;
		String personid = "";
		String personname = "";
		IOrgService _service = CommonAPIFactory
				.getInstance().getCommonAPI(IOrgService.class);
		// ADMINUSER is stored as a bare employee id.
		Employee employee = _service.getEmployeeById(map2.get("ADMINUSER"));
		if (null != employee) {
			personname = employee.getEmpName();
			if (personname != null && !personname.equals("")) {
				// This rebuilds the "id:name:type" form that updatesetting splits. If the employee
				// is not found or has an empty name, ADMINUSER becomes "".
				personid = employee.getId() + ":" + personname + ":"
						+ OrgType.EMPLOYEE.getEnumItemValue();
 
			}
		}
 
		map2.put("ADMINUSER", personid);
 
		List<Map> resultList = new ArrayList<Map>();
		 
		value = StringUtil.convertMapKeyToString(map2, "MAIL_SMTPPWD", "");
 		// The stored password is decrypted with DES and the fixed key shown before it goes back to
 		// the form.
 		value = EncryptUtil.decryptDES(value, "CHANGEME");
		map2.put("MAIL_SMTPPWD", value);
		
		Map<String, String> fwParems = new HashMap<String, String>();
		
		fwParems.put("module", "FRAMEWORK");
		
		resultList = CommonAPIFactory.getInstance().getCommonAPI(ISettingSearchService.class).searchSettings(fwParems).getResult();
		
		for (Map obj : resultList) {
 
			// FRAMEWORK values are merged after COMMON ones, so a name found in both modules takes
			// the FRAMEWORK value.
			map2.put((String) obj.get("name"), (String) obj.get("value"));
 
		}
 
		return map2;
	}
 
}
