/*
 * Callback delivering the UserAccountBean produced by a login or bind attempt.
 */
package com.lz.localgamehrdxl.interfac;

import com.lz.localgamehrdxl.bean.UserAccountBean;

public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean accountBean);
}
