/*
 * Seeds round counts and best times per game and mode in the app's preferences, then checks two
 * screens. The first is the my-results summary, reached from the home header. The second is the
 * per-mode cards on the result-detail screen. Each test writes through store before any activity
 * starts, so the screens find those values when they load.
 */
package com.lz.localgamehrdxl;

import android.app.Activity;
import android.content.Intent;

import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.activity.ResultDetailActivity;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My results and result detail, on rounds and best times stored as the games store them.
 */
public class ResultsTest extends AppTest {

    /**
     * Best times are in seconds: 73 shows as "01:13" and 3725 as "01:02:05", which is 1 h, 2 min
     * and 5 s.
     */
    private static void store(String game, String mode, int rounds, long best) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setTzGameCnt(game, mode, rounds);
        sp.setBestHistory(game, mode, best);
    }

    @Test
    public void myResultsSumRoundsAndTakeBestTimePerGame() {
        // Rounds add up across modes (2 + 1 = 3), while the best time shown is the shorter one, 73
        // rather than 90.
        store("game_szhrd", "3", 2, 90);
        store("game_szhrd", "4", 1, 73);
        store("game_schrd", "7", 2, 3725);
        IndexActivity index = launchAndAccept();
        click(index, R.id.fl_head);
        Activity info = followStart(index);
        click(info, R.id.ll_my_result);
        Activity my = followStart(info);
        assertEquals("3", text(my, R.id.tv_sz_tz_cnt));
        assertEquals("01:13", text(my, R.id.tv_sz_best_time));
        assertEquals("2", text(my, R.id.tv_sc_tz_cnt));
        assertEquals("01:02:05", text(my, R.id.tv_sc_best_time));
        // A game with nothing stored shows a zero count and "--".
        assertEquals("0", text(my, R.id.tv_sk_tz_cnt));
        assertEquals("--", text(my, R.id.tv_sk_best_time));

        // Tapping a game's row opens the detail screen and names the game in the gameType extra.
        click(my, R.id.ll_sc_content);
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(ResultDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("game_schrd", next.getStringExtra("gameType"));
    }

    @Test
    public void resultDetailShowsOneCardPerMode() {
        // A stored best of 0 displays as "--". Mode "5" fills the third card and mode "7" the
        // fourth, so the fifth card stays hidden.
        store("game_schrd", "5", 1, 0);
        store("game_schrd", "7", 2, 3725);
        Activity detail = start(ResultDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ResultDetailActivity.class).putExtra("gameType", "game_schrd"));
        assertEquals("诗词华容道", text(detail, R.id.tv_title));
        assertTrue(visible(detail, R.id.ll_content4));
        assertFalse(visible(detail, R.id.ll_content5));
        assertEquals("七言", text(detail, R.id.tv_mode4));
        assertEquals("1", text(detail, R.id.tv_tz_cnt3));
        assertEquals("--", text(detail, R.id.tv_best_time3));
        assertEquals("2", text(detail, R.id.tv_tz_cnt4));
        assertEquals("01:02:05", text(detail, R.id.tv_best_time4));
    }
}
