package com.lz.localgamehrdxl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamehrdxl.activity.IndexActivity;

import org.junit.Test;

/**
 * The README's start: the Application, then the launcher intent, against the server stand-in on loopback;
 * accepts the privacy dialog as a new user would and prints what the home screen shows, the activation overlay included.
 * Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        IndexActivity index = launchAndAccept();
        StringBuilder out = new StringBuilder("== 首页 (" + server.url() + ") ==\n");
        print(index.findViewById(R.id.ll_main_page), out);
        print(index.findViewById(R.id.fl_jihuo), out);
        System.out.println(out);
    }

    private static void print(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        } else if (v.getId() != View.NO_ID && v instanceof ViewGroup
                && v.getResources().getResourceEntryName(v.getId()).endsWith("_lock")) {
            out.append("[已锁定]\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
