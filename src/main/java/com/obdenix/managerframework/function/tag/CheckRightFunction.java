/*
 * Decides whether the current request user may use a function identified by its code. The code is
 * resolved to a function record, the enabled FUNCTIONINFO ACCESS grants of the user's org are
 * loaded, and the result is true only if one grant's object key equals the function id as a
 * string. A missing user, a blank code or an unknown code gives false before any grants are read.
 */
package com.obdenix.managerframework.function.tag;

import com.obdenix.base.common.api.CommonAPIFactory;
import com.obdenix.managerframework.base.utils.RequestContext;
import com.obdenix.managerframework.function.common.api.IFunctionService;
import com.obdenix.managerframework.function.common.entity.IFunctionInfo;
import com.obdenix.managerframework.org.common.api.IRightService;
import com.obdenix.managerframework.org.common.entity.IRightAuth;
import com.obdenix.managerframework.userui.common.entity.RequestUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CheckRightFunction {
    public static boolean checkRoleFuncRight(String functionCode){
        IFunctionService functionService = CommonAPIFactory.getInstance().getCommonAPI(IFunctionService.class);
        IFunctionInfo functionInfo = functionService.getFunctionByCode(functionCode);
        RequestUser currentUser = RequestContext.getCurrentUser();
        if(currentUser == null || StringUtils.isBlank(functionCode) || functionInfo == null){
            return false;
        }
        boolean result = false;
        IRightService rightService = CommonAPIFactory.getInstance().getCommonAPI(IRightService.class);
        List<IRightAuth> rightAuthList = rightService.findEnableAuthedObjects(currentUser.getOrgId(),"FUNCTIONINFO","ACCESS",new ArrayList<>());
        for(IRightAuth iRightAuth : rightAuthList){
            if((functionInfo.getId() + "").equals(iRightAuth.getObjectKey())){
                result = true;
                break;
            }
        }
        return result;
    }
}
