/*
 * Drives a Robolectric-hosted HrdView by sending touch events to its tile children and reading
 * positions back from their FrameLayout margins. board() builds a view, registers a listener that
 * counts steps and snapshots the layout on every win, and clears the frozen flag so taps are
 * accepted. Board then reads which cell each tile stands in and taps tiles by cell, advancing the
 * main looper so each slide ends before the next read. Board.solve plays any reachable layout by
 * breadth-first search over small groups of cells, which the shuffle and colour-row tests use to
 * reach a win.
 */
package com.lz.localgamehrdxl;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamehrdxl.interfac.IOnGameStatus;
import com.lz.localgamehrdxl.view.HrdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The board rules every game rests on: slides, the win, the shuffle, the colour game's rows. */
@RunWith(RobolectricTestRunner.class)
public class HrdViewTest {

    /**
     * Count of onGameStep callbacks in this test; one accepted tap adds one, however many tiles it
     * moves.
     */
    private int steps;
    /**
     * One layout per onGameSuccess, in the form Board.read returns (cell of each tile), taken
     * inside the callback so it shows the board at the moment of the win.
     */
    private final List<int[]> wins = new ArrayList<>();

    private HrdView board(String gameType, int rows, int cols, List<String> target) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        HrdView view = new HrdView(RuntimeEnvironment.getApplication());
        parent.addView(view);
        view.setHrdData(gameType, rows, cols, target);
        view.setOnGameStatus(new IOnGameStatus() {
            @Override
            public void onGameSuccess() {
                wins.add(new Board(view).read());
            }

            @Override
            public void onGameStep() {
                steps++;
            }
        });
        // The same flag reads true once a board is won, which solve checks to stop playing.
        view.setmBooleanForbiddenView(false);
        return view;
    }

    /**
     * Labels for an n-cell numbers game: "1" up to n - 1 in order, then "*" for the blank, so tile
     * k's solved cell is k; n = 9 gives 1 to 8 and *.
     */
    private static List<String> numbers(int n) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i < n; i++) {
            list.add("" + i);
        }
        list.add("*");
        return list;
    }

    /**
     * The identity layout, tile k in cell k, which is the solved board in every test here.
     */
    private static int[] solved(int n) {
        int[] at = new int[n];
        for (int k = 0; k < n; k++) {
            at[k] = k;
        }
        return at;
    }

    @Test
    public void tapSlidesEveryTileBetweenItAndTheBlankOnly() {
        HrdView view = board("game_szhrd", 3, 3, numbers(9));
        Board b = new Board(view);
        // The blank starts in cell 8, on cell 6's row, so tiles 6 and 7 both move one cell right
        // and the blank lands in cell 6; the tap counts as a single step.
        b.tap(6);
        // "7" and "8" slide right, the blank is now bottom left
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 7, 8, 6}, b.read());
        assertEquals(1, steps);
        // With the blank in cell 6 (row 2, column 0), cells 1 and 4 share neither its row nor its
        // column.
        b.tap(1);
        b.tap(4);
        assertEquals("off the blank's row and column: nothing", 1, steps);
        // Cell 0 shares column 0 with the blank, so tile 0 goes to cell 3, tile 3 to cell 6 and
        // the blank to cell 0.
        b.tap(0);
        // "1" and "4" slide down the first column
        assertArrayEquals(new int[]{3, 1, 2, 6, 4, 5, 7, 8, 0}, b.read());
        assertEquals(2, steps);
        // Children 10 and 11 are tiles 1 and 2; with no idle between, the second tap lands while
        // tile 1 is still sliding from cell 1 into cell 0, so only the first move and step count.
        Board.tap(view.getChildAt(9 + 1));
        Board.tap(view.getChildAt(9 + 2));
        idle(200);
        assertEquals("a tap while a tile slides is ignored", 3, steps);
        assertArrayEquals(new int[]{3, 0, 2, 6, 4, 5, 7, 8, 1}, b.read());
        // Cell 4 is in the blank's column, so on an unfrozen board this tap would move tile 4.
        view.setmBooleanForbiddenView(true);
        b.tap(4);
        assertEquals("a frozen board takes no taps", 3, steps);
        assertTrue(wins.isEmpty());
    }

    @Test
    public void winOnlyWhenEveryTileIsBackInPlace() {
        HrdView view = board("game_szhrd", 3, 3, numbers(9));
        Board b = new Board(view);
        // The blank goes 8, 7, 4, 3, then back to 4 and 7, undoing tiles 3 and 4, so only tile 7
        // is out of place until tap(8) returns it and the single win fires.
        b.tap(7);
        b.tap(4);
        b.tap(3);
        b.tap(4);
        assertTrue(wins.isEmpty());
        b.tap(7);
        assertTrue(wins.isEmpty());
        b.tap(8);
        assertEquals(1, wins.size());
        assertArrayEquals(solved(9), wins.get(0));
    }

    @Test
    public void shuffleLeavesASolvableBoard() {
        // Each pair is rows then cols; 4 by 7 gives 28 cells.
        for (int[] size : new int[][]{{3, 3}, {4, 4}, {4, 5}, {4, 7}}) {
            int n = size[0] * size[1];
            HrdView view = board("game_szhrd", size[0], size[1], numbers(n));
            view.shuffLevel();
            int[] at = new Board(view).read();
            assertFalse(Arrays.equals(solved(n), at));
            // a board reached by slides: the permutation's parity equals the parity of the blank's distance home
            int[] tileAt = new int[n];
            Arrays.fill(tileAt, -1);
            for (int k = 0; k < n; k++) {
                assertEquals("two tiles in one cell", -1, tileAt[at[k]]);
                tileAt[at[k]] = k;
            }
            // Cycle sort: each swap sends one tile to its home, so swaps has the parity of the
            // permutation. A 3 by 3 board after one slide of tile 7 into cell 8 gives one swap and
            // a blank distance of 1, both odd.
            int swaps = 0;
            for (int i = 0; i < n; i++) {
                while (tileAt[i] != i) {
                    int t = tileAt[i];
                    tileAt[i] = tileAt[t];
                    tileAt[t] = t;
                    swaps++;
                }
            }
            // The blank's home is the bottom-right cell n - 1; distance is its row and column gap
            // from there, with row blank / cols and column blank % cols.
            int blank = at[n - 1];
            int distance = (size[0] - 1 - blank / size[1]) + (size[1] - 1 - blank % size[1]);
            assertEquals(distance % 2, swaps % 2);
        }
        HrdView view = board("game_szhrd", 4, 5, numbers(20));
        view.shuffLevel();
        // A shuffled 4 by 5 board played to identity must fire exactly one win, recorded on the
        // identity layout.
        new Board(view).solve(solved(20));
        assertEquals(1, wins.size());
        assertArrayEquals(solved(20), wins.get(0));
    }

    @Test
    public void colourRowsCountAsSolvedInAnyOrder() {
        // Three tiles of colour 0, three of colour 1, two of colour 2, and the blank last.
        List<String> rows = Arrays.asList("0", "0", "0", "1", "1", "1", "2", "2", "*");
        // the first row's three tiles end a place further round; all else in place
        int[] rowTurned = {1, 2, 0, 3, 4, 5, 6, 7, 8};
        // solve stops as soon as the colour board freezes on a win, so the snapshot can be any
        // layout with the right colour per row, and here it is not identity.
        new Board(board("game_skhrd", 3, 3, rows)).solve(rowTurned);
        assertFalse(wins.isEmpty());
        assertFalse(Arrays.equals(solved(9), wins.get(0)));
        wins.clear();
        // The same goal on numbers is a 3-cycle (an even permutation) with the blank at home, so
        // it is reachable and solve plays it through, yet no win fires.
        new Board(board("game_szhrd", 3, 3, numbers(9))).solve(rowTurned);
        assertTrue("numbers must be in order", wins.isEmpty());
    }

    static void idle(long ms) {
        // Runs every main-looper task due within ms of fake time, which lets slide animations and
        // delayed callbacks finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads a board off its views (background cell i, then tile k at child n + k, whose solved cell is k;
     * the last is the blank) and plays it with taps on the tiles next to the blank.
     */
    static class Board {
        final HrdView view;
        /**
         * n counts cells; rows and cols are worked out from the cells' margins.
         */
        final int n, rows, cols;

        Board(HrdView view) {
            this.view = view;
            // Children are n background cells followed by n tiles.
            n = view.getChildCount() / 2;
            int c = 0;
            // Counts leading cells that share cell 0's top margin; on 3 by 3 cells 0 to 2 share it
            // and cell 3 does not, so cols = 3 and rows = 9 / 3 = 3.
            while (c < n && margins(view.getChildAt(c))[1] == margins(view.getChildAt(0))[1]) {
                c++;
            }
            cols = c;
            rows = n / c;
        }

        private static int[] margins(View v) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v.getLayoutParams();
            return new int[]{p.leftMargin, p.topMargin};
        }

        /** The cell of each tile, the blank last. */
        int[] read() {
            // Background cells are keyed by their margins as text, so a tile is placed only by an
            // exact margin match; a tile caught between cells matches none, which is why reads
            // follow an idle.
            Map<String, Integer> cells = new HashMap<>();
            for (int i = 0; i < n; i++) {
                cells.put(Arrays.toString(margins(view.getChildAt(i))), i);
            }
            int[] at = new int[n];
            for (int k = 0; k < n; k++) {
                at[k] = cells.get(Arrays.toString(margins(view.getChildAt(n + k))));
            }
            return at;
        }

        /** A finger on a tile, as the screen delivers it; then the slide runs out. */
        static void tap(View tile) {
            // A single ACTION_DOWN at (1, 1) with no up event; the assertions expect this alone to
            // start a move.
            MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
            tile.dispatchTouchEvent(down);
            down.recycle();
        }

        /** Taps the tile standing in the given cell. */
        void tap(int cell) {
            // Looks up the tile standing in the cell; for the blank's cell this finds tile n - 1
            // and taps the blank's own view.
            int[] at = read();
            for (int k = 0; k < n; k++) {
                if (at[k] == cell) {
                    tap(view.getChildAt(n + k));
                    // 200 ms lets the slide end so the next read sees settled margins.
                    idle(200);
                    return;
                }
            }
            throw new AssertionError("no tile in cell " + cell);
        }

        /**
         * Plays until tile k stands in goal[k], or the board freezes on a win: row by row down to two rows, then column by column,
         * each group of cells found by a search over the blank and the group's tiles. Returns the taps.
         */
        int solve(int[] goal) {
            // Inverts goal: tileFor[cell] is the tile that must end in that cell.
            int[] tileFor = new int[n];
            for (int k = 0; k < n; k++) {
                tileFor[goal[k]] = k;
            }
            List<int[]> groups = new ArrayList<>();
            // Groups, in play order: in each row above the last two, every cell singly and then
            // the row's last two cells as a pair; then the bottom two rows column by column as
            // vertical pairs; last, the three non-blank cells of the bottom-right 2 by 2. On 3 by
            // 3 that is {0}, {1,2}, {3,6}, {4,5,7}.
            for (int r = 0; r < rows - 2; r++) {
                for (int c = 0; c < cols - 2; c++) {
                    groups.add(new int[]{r * cols + c});
                }
                groups.add(new int[]{r * cols + cols - 2, r * cols + cols - 1});
            }
            for (int c = 0; c < cols - 2; c++) {
                groups.add(new int[]{(rows - 2) * cols + c, (rows - 1) * cols + c});
            }
            groups.add(new int[]{n - cols - 2, n - cols - 1, n - 2});
            // Cells of placed groups are locked so later searches never move the blank through
            // them and disturb placed tiles.
            boolean[] locked = new boolean[n];
            int taps = 0;
            for (int[] cells : groups) {
                // Each group's path is planned from one read and played without reading again,
                // which holds only if every tap moves exactly the tile the search modelled.
                for (int cell : path(read(), tileFor, cells, locked)) {
                    // The colour game is won as soon as every row holds its colour, in any order.
                    if (view.ismBooleanForbiddenView()) {
                        return taps;
                    }
                    // Tapping the cell the blank must enter slides that cell's tile into the
                    // blank.
                    tap(cell);
                    taps++;
                }
                for (int cell : cells) {
                    locked[cell] = true;
                }
            }
            return taps;
        }

        /** The cells the blank moves through until the group's tiles stand in their cells. */
        private List<Integer> path(int[] at, int[] tileFor, int[] cells, boolean[] locked) {
            // A state lists the blank's cell at index 0 and, at i + 1, the cell of the tile bound
            // for cells[i]; other tiles are left out, since sliding one of them never moves a
            // tracked tile.
            int g = cells.length;
            int[] start = new int[g + 1];
            start[0] = at[n - 1];
            for (int i = 0; i < g; i++) {
                start[i + 1] = at[tileFor[cells[i]]];
            }
            Map<List<Integer>, List<Integer>> from = new HashMap<>();
            ArrayDeque<List<Integer>> queue = new ArrayDeque<>();
            List<Integer> first = list(start);
            // from links each state to the one it was reached from and doubles as the visited set;
            // the start's null ends the walk back.
            from.put(first, null);
            queue.add(first);
            while (!queue.isEmpty()) {
                List<Integer> st = queue.poll();
                // Reached when each tracked tile stands in its own cell of the group, in order.
                if (st.subList(1, g + 1).equals(list(cells))) {
                    List<Integer> moves = new ArrayList<>();
                    // Walking back from the goal, the blank's cell in each state is the cell
                    // tapped to reach it, prepended so the list runs from the start.
                    for (List<Integer> s = st; from.get(s) != null; s = from.get(s)) {
                        moves.add(0, s.get(0));
                    }
                    return moves;
                }
                int b = st.get(0);
                for (int[] d : new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                    // r and c are the blank's neighbour in grid coordinates; b / cols is the row
                    // and b % cols the column.
                    int r = b / cols + d[0], c = b % cols + d[1];
                    if (r < 0 || r >= rows || c < 0 || c >= cols || locked[r * cols + c]) {
                        continue;
                    }
                    List<Integer> next = new ArrayList<>(st);
                    next.set(0, r * cols + c);
                    // The blank swaps with whatever is in the neighbour cell; a tracked tile found
                    // there (index above 0, as index 0 is the blank's own cell) takes the blank's
                    // old cell.
                    int i = st.indexOf(r * cols + c);
                    if (i > 0) {
                        next.set(i, b);
                    }
                    // Breadth-first with a visited check, so the path found is a shortest one and
                    // the search ends on a finite state set.
                    if (!from.containsKey(next)) {
                        from.put(next, st);
                        queue.add(next);
                    }
                }
            }
            // Reached only when every state the blank can reach without locked cells is used up
            // without placing the group.
            throw new AssertionError("no way to place " + list(cells));
        }

        private static List<Integer> list(int[] a) {
            List<Integer> l = new ArrayList<>();
            for (int v : a) {
                l.add(v);
            }
            return l;
        }
    }
}
