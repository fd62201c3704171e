package com.lz.localgamehrdxl;

import com.lz.localgamehrdxl.activity.IndexActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchAcceptedReachesHome() {
        IndexActivity index = launchAndAccept();
        assertEquals("最佳 --", text(index, R.id.tv_szhrd_best_time));
        assertEquals("最佳 --", text(index, R.id.tv_mwhrd_best_time));
        assertTrue(visible(index, R.id.fl_skhrd_lock));
        assertTrue(visible(index, R.id.fl_mwhrd_lock));
        assertEquals(1, server.received("/webservice/base/UserReg.ashx").size());
    }
}
