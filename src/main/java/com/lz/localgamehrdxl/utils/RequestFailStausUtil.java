/*
 * Parses a JSON response string and reacts to its status field. Statuses -7 and -8 send the user
 * to the login page through PageUtils. Any other status shows the URL-decoded msg as a toast, but
 * only when showMsg is true. The two-argument overload never shows the toast.
 */
package com.lz.localgamehrdxl.utils;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class RequestFailStausUtil {


    /**
     * 处理请求失败状态，不提示其他错误
     */
    public static void handlerRequestErrorStatus(Context context,String result){
        handlerRequestErrorStatus(context,result,false);
    }

    /**
     * 处理请求失败状态，-7/-8 跳转登录
     * @param showMsg 状态之外的其他错误是否提示
     */
    public static void handlerRequestErrorStatus(Context context,String result,boolean showMsg){
        // Malformed JSON or any other exception is caught and ignored, so the call then has no
        // effect.
        try {
            if(TextUtils.isEmpty(result)) return;
            JSONObject jsonObject = new JSONObject(result);
            // A missing status key leaves 0, which takes the default branch.
            int status = 0;
            if(jsonObject.has("status")){
                status = jsonObject.getInt("status");
            }
            switch (status){
                case -7:
                case -8:
                    PageUtils.turnLogin(context);
                    break;
                default:
                    if(showMsg) {
                        String message = JsonUtil.getStringInJson(jsonObject, "msg", "");
                        if (!TextUtils.isEmpty(message)){

                            // The message is URL-decoded before it is shown, because the server
                            // text may be percent-encoded.
                            ToastUtils.showShortToast(context,URLDecoder.decode(message));
                        }

                    }
                    break;
            }

        } catch (Exception e) {
        }
    }

}
