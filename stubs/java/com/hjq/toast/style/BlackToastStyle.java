// Stand-in for the toast library com.hjq.toast (not served): the black toast style, which the
// stand-in's plain system toast does not change.
package com.hjq.toast.style;

public class BlackToastStyle {
}
