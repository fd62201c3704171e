/*
 * Callback for a button press that carries any number of untyped arguments.
 */
package com.lz.localgamehrdxl.interfac;

public interface IOnBtnClick {
    void onClick(Object... params);
}
