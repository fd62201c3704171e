/*
 * A base click listener that subclasses extend by implementing onViewClick. Each click first asks
 * interceptViewClick whether to stop. If not, it builds a path string for the clicked view, looks
 * that path up in the live IndexActivity to find a tap-statistics id, posts the id when there is
 * one, and then runs the subclass handler. The path is the hosting activity's simple class name, a
 * colon, and the chain of view class names, each with its index among same-type siblings, from the
 * content root down to the view.
 */
package com.lz.localgamehrdxl.interfac;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.bean.TjPointBean;
import com.lz.localgamehrdxl.utils.AppManager;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;

import java.util.HashMap;

public abstract class CustClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // When the hook returns true, neither the statistics upload nor onViewClick runs.
        if (interceptViewClick(view) == true) {
            return;
        }

        // Reporting happens before the subclass handler, so it reads the view tree as it was at
        // the moment of the click.
        uploadTj(view);

        onViewClick(view);
    }


    /**
     * 上传点击统计数据
     *
     * @param view
     */
    private void uploadTj(View view) {

        // 获取context
        Context context = view.getContext();
        if (context == null) {
            return;
        }

        // 获取首页
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        // Statistics are sent only while an IndexActivity is registered with AppManager, because
        // that activity holds the path-to-id table.
        if (activity == null) {
            return ;
        }
        IndexActivity indexActivity = (IndexActivity) activity;

        // 解析点击路径获取统计
        String viewPath = getViewPath(view);
        // An activity that cannot be resolved yields an empty path, and that empty path is still
        // looked up here.
        TjPointBean tjPointBean = indexActivity.getTjPointBnea(viewPath);
        if (tjPointBean == null) {
            return;
        }

        String tapid = tjPointBean.getTjid();
        if(TextUtils.isEmpty(tapid)) {
            return;
        }

        // 请求网络
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "addTapTj");
        map.put("tapid", tapid);
        HttpUtil.getInstance().postFormRequest(context, "https://app.stats.example//webservice/game/tongji.ashx", map, "", null);

    }

    /**
     * 获取路径信息
     *
     * @param view
     * @return
     */
    private String getViewPath(View view) {
        Activity activity = getActivity(view);
        if (activity == null) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(activity.getClass().getSimpleName()).append(":").append(getViewId(view));
        return stringBuilder.toString();
    }

    /**
     * 获取Activity对象
     *
     * @param view
     * @return
     */
    private Activity getActivity(View view) {
        // 上下文可能会是Activity 也有可能是被包装后的Context
        Context context = view.getContext();

        // 循环获取Context指向父Context，直到找到Activity为止。
        while (context instanceof ContextWrapper) {
            // The Activity test must come before unwrapping, because an Activity is itself a
            // ContextWrapper.
            if (context instanceof Activity) {
                return (Activity) context;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        // Reached when the chain ends in a context that is not a ContextWrapper.
        return null;
    }

    /**
     * 获取View路径Id
     *
     * @param view
     * @return
     */
    private String getViewId(View view) {
        StringBuilder viewIdBuilder = new StringBuilder();
        ViewParent parent = view.getParent();
        while (parent != null && parent instanceof ViewGroup) {

            // 判断是否到了最上层或者路径是否错误, 一般的Window上的头结点为id为content的FrameLayout
            ViewGroup parentNode = ((ViewGroup) parent);
            // The climb stops at the window's content frame, and the child directly under it is
            // written by class name only, with no index and no leading slash.
            if (parentNode.getId() == android.R.id.content) {
                viewIdBuilder.insert(0, view.getClass().getSimpleName());
                break;
            }

            // 获取子节点顺序,如果存在子节点没有找到，那么定位为-1
            int childIndex = getChildIndex(parentNode, view);
            // Segments are prepended while climbing, so the final string reads from root to leaf.
            // Example: a Button that is the second Button inside a LinearLayout placed directly in
            // the content frame first gives "/Button[1]"; then "LinearLayout" is prepended, giving
            // "LinearLayout/Button[1]".
            viewIdBuilder.insert(0,"/" + view.getClass().getSimpleName() + "[" + (childIndex == -1 ? "-" : childIndex) + "]");

            view = parentNode;
            parent = parentNode.getParent();
        }
        // If the climb ends at a parent that is not a ViewGroup without meeting the content frame,
        // the returned path starts with "/".
        return viewIdBuilder.toString();
    }

    /**
     * 获取一个View在父View中同类型View里的顺序
     *
     * @param parent
     * @param view
     * @return
     */
    private int getChildIndex(ViewGroup parent, View view) {
        if (parent == null || view == null) {
            return -1;
        }
        // 获取view的全类名
        int typeIndex = 0;
        String viewName = view.getClass().getName();
        // Only siblings of exactly the same runtime class are counted, so other widget types do
        // not shift the index. For children TextView, Button, TextView, Button, the last Button
        // gets index 1.
        for (int index = 0; index < parent.getChildCount(); index++) {

            // 只有相同类型的View才会占用同一个序列号
            View childView = parent.getChildAt(index);
            String childViewName = childView.getClass().getName();
            if (!childViewName.equals(viewName)) {
                continue;
            }

            if (childView == view) {
                return typeIndex;
            }

            typeIndex++;
        }
        // Returns -1 when the view is not among the parent's children; the caller writes that as
        // "-".
        return -1;
    }


    /**
     * 拦截点击事件
     *
     * @param view
     * @return
     */
    protected boolean interceptViewClick(View view) {
        // Subclasses override this to return true when a click should be swallowed.
        return false;
    }


    /**
     * Receives every click that was not intercepted, after the statistics step.
     */
    protected abstract void onViewClick(View view);
}
