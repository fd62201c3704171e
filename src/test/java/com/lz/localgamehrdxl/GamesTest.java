/*
 * Plays each of the five games on the home page through their activities under Robolectric, with
 * real and looper time controlled by the test. Each test launches the home once, opens a game
 * through its card and follows the started activity; playToWin slides every tile home and
 * assertFinish checks the finish float against the best time saved for that game and mode.
 * Play-again, mode keeping, blind play, the exit float, the round timer and the poem data are each
 * covered by one test.
 */
package com.lz.localgamehrdxl;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamehrdxl.activity.IndexActivity;
import com.lz.localgamehrdxl.activity.ScHrdActivity;
import com.lz.localgamehrdxl.bean.GuShiBean;
import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamehrdxl.utils.TimeFormatUtil;
import com.lz.localgamehrdxl.view.HrdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The five games from their home cards through Start, slides and the win to the finish float. */
public class GamesTest extends AppTest {

    /**
     * Set on the first open call and reused by later ones, so a second visit returns through the
     * same home page.
     */
    private IndexActivity index;

    /** Opens a game from its home card; the locks (another job) are all off in this server's config. */
    private Activity open(int card) {
        if (index == null) {
            // Cleared before the only launch, so no card is locked when the home page loads its
            // config.
            server.lockedPoints.clear();
            index = launchAndAccept();
        }
        click(index, card);
        return followStart(index);
    }

    private static HrdViewTest.Board board(Activity a) {
        return new HrdViewTest.Board(a.findViewById(R.id.hrdview));
    }

    /** Slides the board home as a player would, a second after the round began; returns the taps. */
    private static int playToWin(Activity a) {
        // A second of looper time makes the round last at least one second, so a nonzero best time
        // is saved.
        idle(1000);
        HrdViewTest.Board b = board(a);
        // Target layout where tile k sits in cell k; solve slides the board into it and returns
        // the number of taps.
        int[] home = new int[b.n];
        for (int k = 0; k < b.n; k++) {
            home[k] = k;
        }
        return b.solve(home);
    }

    /** The finish float shows this round's time, the saved best time and the steps. */
    private static long assertFinish(Activity a, String game, String mode, int taps) {
        // Best time in seconds; when the times are equal, this round set the saved best.
        long best = SharedPreferencesUtil.getInstance(a).getBestHistory(game, mode);
        assertTrue(best > 0);
        assertEquals(TimeFormatUtil.second2TimeSecond(best), text(a, R.id.tv_history_time));
        assertEquals(text(a, R.id.tv_usertime_time), text(a, R.id.tv_history_time));
        assertEquals("" + taps, text(a, R.id.tv_total_step_cnt));
        assertTrue(visible(a, R.id.tv_start_again));
        // After the win the board is locked against further slides.
        assertTrue(board(a).view.ismBooleanForbiddenView());
        return best;
    }

    private static int rounds(Activity a, String game, String mode) {
        return SharedPreferencesUtil.getInstance(a).getTzGameCnt(game, mode);
    }

    @Test
    public void numbersWinThenPlayAgainAtOnceKeepsTheBestTime() {
        Activity a = open(R.id.fl_szhrd_content);
        click(a, R.id.ll_start_btn);
        // Pressing Start counts a round for this game and mode.
        assertEquals(1, rounds(a, "game_szhrd", "3"));
        assertFalse(visible(a, R.id.ll_start_btn));
        HrdViewTest.Board b = board(a);
        int[] at = b.read();
        // at holds each tile's cell, the blank's last; on the 3-wide board cell / 3 is the row and
        // cell % 3 the column. With the blank in cell 8, a tile in cell 0 shares neither, so it
        // qualifies.
        int blank = at[b.n - 1], k = 0;
        while (at[k] / 3 == blank / 3 || at[k] % 3 == blank % 3) {
            k++;
        }
        b.tap(at[k]);
        assertEquals("a tile off the blank's row and column stays", "0", text(a, R.id.tv_level_steps));
        int taps = playToWin(a);
        long best = assertFinish(a, "game_szhrd", "3", taps);
        assertEquals("3 x 3", text(a, R.id.tv_mode));

        click(a, R.id.tv_start_again);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_float)).getChildCount());
        assertFalse(b.view.ismBooleanForbiddenView());
        assertEquals("0", text(a, R.id.tv_level_steps));
        assertEquals(2, rounds(a, "game_szhrd", "3"));
        // Waiting the best time plus 2 s makes the second round slower; e.g. a 3 s best waits 5000
        // ms before playToWin's extra second.
        idle(best * 1000 + 2000);
        playToWin(a);
        assertEquals("a slower round keeps the best", TimeFormatUtil.second2TimeSecond(best), text(a, R.id.tv_history_time));
        assertNotEquals(text(a, R.id.tv_usertime_time), text(a, R.id.tv_history_time));
        assertEquals(best, SharedPreferencesUtil.getInstance(a).getBestHistory("game_szhrd", "3"));
    }

    @Test
    public void colourBlocksShowTheTargetAndPlayAgainWaitsForStart() {
        Activity a = open(R.id.ll_skhrd_content);
        assertNotNull(((ImageView) a.findViewById(R.id.iv_target_img)).getDrawable());
        click(a, R.id.ll_start_btn);
        assertTrue(visible(a, R.id.fl_look));
        // The target image appears after an 1100 ms wait, and closing it brings the look button
        // back.
        click(a, R.id.fl_look);
        idle(1100);
        assertTrue(visible(a, R.id.ll_target_img));
        assertFalse(visible(a, R.id.fl_look));
        click(a, R.id.iv_tartget_img_close);
        assertTrue(visible(a, R.id.fl_look));
        int taps = playToWin(a);
        assertFinish(a, "game_skhrd", "3", taps);

        // Play again returns to the Start button with the board locked, so no round is counted yet
        // and the count stays at 1.
        click(a, R.id.tv_start_again);
        assertTrue(visible(a, R.id.ll_start_btn));
        assertTrue(board(a).view.ismBooleanForbiddenView());
        assertEquals(1, rounds(a, "game_skhrd", "3"));
    }

    @Test
    public void poemShowsItsBlankCharacterAgainAndTheFloatASecondAfterTheWin() {
        Activity a = open(R.id.ll_schrd_content);
        // 40 children: the loop reads the text of children 20 to 39, and child 39 holds the blank
        // cell's character.
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.hrdview)).getChildCount() == 40);
        HrdView view = a.findViewById(R.id.hrdview);
        StringBuilder poem = new StringBuilder();
        for (int i = 20; i < 40; i++) {
            poem.append(((TextView) view.getChildAt(i)).getText());
        }
        TextView blank = (TextView) view.getChildAt(39);
        assertEquals(1, blank.getText().length());
        click(a, R.id.ll_start_btn);
        assertEquals("", blank.getText().toString());
        int taps = playToWin(a);
        // After the win the blank cell shows the poem's last character again, and the finish float
        // appears only a second later.
        assertEquals(poem.substring(19), blank.getText().toString());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.fl_float)).getChildCount());
        idle(1000);
        assertFinish(a, "game_schrd", "5", taps);
        assertEquals("五言", text(a, R.id.tv_mode));

        click(a, R.id.tv_start_again);
        assertTrue(visible(a, R.id.ll_start_btn));
        assertTrue(board(a).view.ismBooleanForbiddenView());
    }

    @Test
    public void lettersModeIsKeptForTheNextVisit() {
        Activity a = open(R.id.ll_zmhrd_content);
        click(a, R.id.fl_select_mode);
        // Picking another mode closes the picker and rebuilds the board with 32 children.
        click(a, R.id.ll_select_4);
        assertFalse(visible(a, R.id.ll_select_mode_page));
        assertEquals("4 x 4", text(a, R.id.tv_select_mode_text));
        HrdView view = a.findViewById(R.id.hrdview);
        assertEquals(32, view.getChildCount());
        assertEquals("O", ((TextView) view.getChildAt(30)).getText().toString());
        click(a, R.id.fl_select_mode);
        click(a, R.id.ll_select_4);
        // Picking the mode already active leaves the picker open; tapping its backdrop closes it.
        assertTrue("the active mode again leaves the picker open", visible(a, R.id.ll_select_mode_page));
        click(a, R.id.ll_select_mode_page);
        click(a, R.id.ll_start_btn);
        int taps = playToWin(a);
        assertFinish(a, "game_zmhrd", "4", taps);
        assertEquals("4 x 4", text(a, R.id.tv_mode));
        click(a, R.id.iv_back_index);
        assertTrue(a.isFinishing());

        Activity again = open(R.id.ll_zmhrd_content);
        // The 4 x 4 choice was saved, so a new visit starts in it.
        assertEquals("4 x 4", text(again, R.id.tv_select_mode_text));
        assertEquals(32, ((ViewGroup) again.findViewById(R.id.hrdview)).getChildCount());
    }

    @Test
    public void blindPlayHidesTheNumbersOnContinueAndShowsThemOnTurnOn() {
        Activity a = open(R.id.ll_mwhrd_content);
        click(a, R.id.ll_start_btn);
        HrdView view = a.findViewById(R.id.hrdview);
        TextView one = (TextView) view.getChildAt(9);
        assertEquals("1", one.getText().toString());
        assertTrue("memorise first", view.ismBooleanForbiddenView());
        // Continue hides the numbers after 1100 ms and unlocks the board; turn on shows them again
        // and locks it.
        click(a, R.id.tv_continue);
        idle(1100);
        assertEquals("", one.getText().toString());
        assertFalse(view.ismBooleanForbiddenView());
        assertTrue(visible(a, R.id.fl_turnon));
        click(a, R.id.fl_turnon);
        idle(1100);
        assertEquals("1", one.getText().toString());
        assertTrue(view.ismBooleanForbiddenView());
        click(a, R.id.tv_continue);
        idle(1100);
        int taps = playToWin(a);
        assertFinish(a, "game_mwhrd", "3", taps);

        // Play again in blind mode unlocks the board at once with Continue shown, and counts a
        // second round.
        click(a, R.id.tv_start_again);
        assertFalse(view.ismBooleanForbiddenView());
        assertTrue(visible(a, R.id.tv_continue));
        assertEquals(2, rounds(a, "game_mwhrd", "3"));
    }

    @Test
    public void backDuringARoundAsksFirstOnChannelOne() throws Exception {
        Activity a = open(R.id.fl_szhrd_content);
        click(a, R.id.ll_start_btn);
        a.onBackPressed();
        ViewGroup exist = a.findViewById(R.id.fl_float_exist);
        assertEquals(1, exist.getChildCount());
        // Cancel removes the float and the round goes on; a second back followed by exit finishes
        // the page.
        exist.findViewById(R.id.tv_cancle).performClick();
        assertEquals(0, exist.getChildCount());
        assertFalse(a.isFinishing());
        assertFalse("the round goes on", board(a).view.ismBooleanForbiddenView());
        a.onBackPressed();
        click(a, R.id.tv_exist);
        assertTrue(a.isFinishing());
    }

    @Test
    public void roundTimerStopsWhenTheScreenIsDestroyedWithoutFinish() {
        Activity a = open(R.id.fl_szhrd_content);
        click(a, R.id.ll_start_btn);
        idle(2000);
        // Destroying without finish must stop the timer: the time shown stays the same over the
        // next 3 s.
        destroyAll();
        String shown = text(a, R.id.tv_level_time);
        idle(3000);
        assertEquals(shown, text(a, R.id.tv_level_time));
    }

    @Test
    public void poemBoardNeedsTwentyOrTwentyEightCharacters() throws Exception {
        for (int y : new int[]{5, 7}) {
            List<GuShiBean> poems = new Gson().fromJson(new InputStreamReader(RuntimeEnvironment.getApplication()
                    .getAssets().open("gushi_" + y + "y.txt"), StandardCharsets.UTF_8), new TypeToken<List<GuShiBean>>() {
            }.getType());
            assertTrue(poems.size() >= 6);
            for (GuShiBean poem : poems) {
                StringBuilder tiles = new StringBuilder();
                for (String line : poem.getContent()) {
                    // The last character of each line, its punctuation, is dropped, so four lines
                    // give 4 x 5 = 20 or 4 x 7 = 28 tiles.
                    tiles.append(line, 0, line.length() - 1);
                }
                assertEquals(tiles.toString(), 4 * y, tiles.length());
            }
        }
        Activity a = open(R.id.ll_schrd_content);
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.hrdview)).getChildCount() > 0);
        Field seven = ScHrdActivity.class.getDeclaredField("mList7Y");
        seven.setAccessible(true);
        // The first line of this poem lacks closing punctuation, so dropping last characters
        // leaves 27 tiles; the seven-character mode then shows the data error toast and finishes.
        seven.set(a, new Gson().fromJson("[{\"content\":[\"朝辞白帝彩云间\",\"千里江陵一日还。\",\"两岸猿声啼不住，\",\"轻舟已过万重山。\"]}]",
                new TypeToken<List<GuShiBean>>() {
                }.getType()));
        click(a, R.id.fl_select_mode);
        click(a, R.id.ll_select_7);
        assertEquals("数据出错了，请联系客服处理2", lastToast());
        assertTrue(a.isFinishing());
    }
}
