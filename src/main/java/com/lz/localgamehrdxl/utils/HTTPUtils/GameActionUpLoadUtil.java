package com.lz.localgamehrdxl.utils.HTTPUtils;

import android.content.Context;

import java.util.HashMap;

/**
 * 游戏行为上报
 */
public class GameActionUpLoadUtil {

    /**
     * 上报广告统计，不关心结果
     *
     * @param scene    场景，如 "kp1"、"game_szhrd5"
     * @param adType   广告类型，如 "type_csj_xxl"
     * @param codeId   广告位 id
     * @param clickCnt 点击次数，信息流展示为 0
     */
    public static void submitAdAction(Context context, String scene, String adType, String codeId, int clickCnt) {
        if (context == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "addAdTj");
        map.put("scene", scene);
        map.put("adtype", adType);
        map.put("codeid", codeId);
        map.put("clickcnt", String.valueOf(clickCnt));
        HttpUtil.getInstance().postFormRequest(context, "https://app.stats.example//webservice/game/tongji.ashx", map, "", null);
    }
}
