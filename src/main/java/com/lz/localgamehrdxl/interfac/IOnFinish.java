/*
 * Single no-argument callback signalling that some operation has finished.
 */
package com.lz.localgamehrdxl.interfac;

public interface IOnFinish {
    void onFinish();
}
