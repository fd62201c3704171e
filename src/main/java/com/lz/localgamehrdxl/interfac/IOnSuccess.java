/*
 * Single no-argument success callback; LockUtil uses it to report unlocking.
 */
package com.lz.localgamehrdxl.interfac;

public interface IOnSuccess {
    void onSuccess();
}
