/*
 * Single no-argument callback invoked after a payment succeeds.
 */
package com.lz.localgamehrdxl.interfac;

public interface IOnPaySuccess {
    void onSuccess();
}
