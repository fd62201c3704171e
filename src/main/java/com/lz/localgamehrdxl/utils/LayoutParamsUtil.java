/*
 * Adjusts a view's width, height and margins through its existing layout params, with one method
 * each for a LinearLayout, FrameLayout or RelativeLayout parent. Each method casts the view's
 * current params to that parent's type, so the view must already sit in such a parent, or the cast
 * throws ClassCastException. It then writes the same object back with setLayoutParams so the
 * change takes effect.
 */
package com.lz.localgamehrdxl.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutParamsUtil {

	/**
	 * A size is applied only when it is greater than this value, so -1 keeps the current size. The
	 * same test also skips MATCH_PARENT (-1) and WRAP_CONTENT (-2), so those cannot be set through
	 * these methods.
	 */
	public static final int ORIGINNAL_SIZE = -1;

	public static void setLinearLayoutParams(View view, int w, int h,
			int[] margins) {
		if (null == view) {
			return;
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();

		if (w > ORIGINNAL_SIZE) {
			params.width = w;
		}

		if (h > ORIGINNAL_SIZE) {
			params.height = h;
		}

		// Margins are read in the order left, top, right, bottom, and a shorter array sets only
		// the leading ones. For example, {8, 16} sets left to 8 and top to 16 and leaves right and
		// bottom unchanged.
		if (null != margins) {
			if (margins.length > 0) {
				params.leftMargin = margins[0];
			}

			if (margins.length > 1) {
				params.topMargin = margins[1];
			}

			if (margins.length > 2) {
				params.rightMargin = margins[2];
			}

			if (margins.length > 3) {
				params.bottomMargin = margins[3];
			}

		}

		view.setLayoutParams(params);
	}

	public static void setFrameLayoutParams(View view, int w, int h,
			int[] margins) {

		if (null == view) {
			return;
		}

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
				.getLayoutParams();

		if (w > ORIGINNAL_SIZE) {
			params.width = w;
		}

		if (h > ORIGINNAL_SIZE) {
			params.height = h;
		}

		if (null != margins) {
			if (margins.length > 0) {
				params.leftMargin = margins[0];
			}

			if (margins.length > 1) {
				params.topMargin = margins[1];
			}

			if (margins.length > 2) {
				params.rightMargin = margins[2];
			}

			if (margins.length > 3) {
				params.bottomMargin = margins[3];
			}
		}
		view.setLayoutParams(params);
	}

	public static void setRelativeLayoutParams(View view, int w, int h,
			int[] margins) {

		if (null == view) {
			return;
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();

		if (w > ORIGINNAL_SIZE) {
			params.width = w;
		}

		if (h > ORIGINNAL_SIZE) {
			params.height = h;
		}

		if (null != margins) {
			if (margins.length > 0) {
				params.leftMargin = margins[0];
			}

			if (margins.length > 1) {
				params.topMargin = margins[1];
			}

			if (margins.length > 2) {
				params.rightMargin = margins[2];
			}

			if (margins.length > 3) {
				params.bottomMargin = margins[3];
			}

		}

		view.setLayoutParams(params);
	}

}
