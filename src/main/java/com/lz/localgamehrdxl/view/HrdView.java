/*
 * Renders a sliding-tile puzzle as a FrameLayout of absolutely positioned TextViews and animates
 * moves made by touch. setHrdData sizes the board, builds one background cell and one tile per
 * position from a pooled Grid list, and makes the tile for the last target entry the blank.
 * shuffLevel, the flip methods and showKongBaiGridText act on that state, so setHrdData must run
 * first. Each tile's touch listener slides the tiles between it and the blank one step, updates
 * their indexes and correctness, and reports steps and success through IOnGameStatus. shuffLevel
 * scrambles by random legal slides, and the two rotation methods flip tiles to hide or reveal
 * text.
 */
package com.lz.localgamehrdxl.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamehrdxl.interfac.IOnFinish;
import com.lz.localgamehrdxl.interfac.IOnGameStatus;
import com.lz.localgamehrdxl.utils.RandomUtils;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every cell is placed with one formula on both axes, margin + index * (size + gap), so the layout
 * code, the move animation and shuffLevel must all agree on mIntLeftAndRightMargin, mIntGridSize
 * and mIntGridJianJu.
 */
public class HrdView extends FrameLayout {
    /**
     * Starts true, so every tile touch is ignored until setmBooleanForbiddenView(false) is called.
     */
    private boolean mBooleanForbiddenView = true;
    /**
     * Target board width in pixels: 70% of the screen width on a pad, otherwise scaleSize(350);
     * only the sizing branch for column counts other than 3 and 4 reads it.
     */
    private int mIntHrdWidth;
    /**
     * Board dimensions from the last accepted setHrdData call; mIntCols turns a (row, col)
     * position into a target-list index as row * cols + col.
     */
    private int mIntRows;
    private int mIntCols;
    //最左侧和最上面的间距，为了拼成正方形
    private int mIntLeftAndRightMargin;
    /**
     * Gap between neighbouring cells in pixels; the outer margin is 1.75 times this value.
     */
    private int mIntGridJianJu;
    /**
     * Side length of each square cell in pixels; one move shifts a tile by mIntGridSize +
     * mIntGridJianJu.
     */
    private int mIntGridSize;
    //对应要解开数据，list最后一个是空白的
    private List<String> mTargetList;
    //表示当前关卡全图的格子里面的方块
    private List<Grid> mListCurrentLevelGrids;
    //表示当前关卡的背景格子，与mListCurrentLevelGrids一样，index的每一个素对于的行列是一致的。
    private List<Grid> mListCurrentBgGrids;
    //表示所有可复用的格子
    private List<Grid> mListAllCanRecyclerGrids;
    //移动单个方块的移动动画
    private ValueAnimator mValueAnimator;
    /**
     * One flip animator shared by both rotation methods; its range and duration are set the first
     * time either of them runs.
     */
    private ValueAnimator mValueRotationAnimator;
    //空白格子，需要点击方块的时候及时更新空白格子的位置
    private Grid mGridKongBai;
    //可以接受触摸事件
    private boolean mBooleanCanGridsTouch;
    /**
     * Receives onGameStep once per animated move and onGameSuccess when every tile is marked
     * right; may be null, and every call site checks for that.
     */
    private IOnGameStatus onGameStatus;
    //方块颜色列表
    private List<Integer> mListSkGameColors;

    public void setOnGameStatus(IOnGameStatus onGameStatus) {
        this.onGameStatus = onGameStatus;
    }

    /**
     * 禁止响应手指点击
     *
     * @param mBooleanForbiddenView
     */
    public void setmBooleanForbiddenView(boolean mBooleanForbiddenView) {
        // Read by each tile's touch listener at the moment of the touch, so it can be switched at
        // any time during play.
        this.mBooleanForbiddenView = mBooleanForbiddenView;
    }

    public boolean ismBooleanForbiddenView() {
        return mBooleanForbiddenView;
    }

    public HrdView(@NonNull Context context) {
        this(context, null);
    }

    public HrdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the board width and the eight-entry colour
     * palette exist however the view is created; the palette order matters because one game type
     * assigns colours by row index after shuffling it.
     */
    public HrdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //设置游戏主题的宽度 //游戏中移动的方块+左右边距+中间间距=宽度&宽度/高度=cols/rows
        if (ScreenUtils.isPad(context)) {
            // The product is truncated to int; e.g. a 2000 px wide screen gives a 1400 px board
            // width.
            mIntHrdWidth = (int) (ScreenUtils.getScreenWidth(context) * 0.7f);
        } else {
            mIntHrdWidth = scaleSize(350.0f);
        }

        mListSkGameColors = new ArrayList<>();
        //8种方块颜色
        mListSkGameColors.add(Color.parseColor("#c7eaf1"));
        mListSkGameColors.add(Color.parseColor("#f18b7d"));
        mListSkGameColors.add(Color.parseColor("#f2b67b"));
        mListSkGameColors.add(Color.parseColor("#72d2ca"));
        mListSkGameColors.add(Color.parseColor("#72b6d2"));
        mListSkGameColors.add(Color.parseColor("#f4cea2"));
        mListSkGameColors.add(Color.parseColor("#4eb3ab"));
        mListSkGameColors.add(Color.parseColor("#bcedda"));
    }

    /**
     * @param gameType   游戏类型
     * @param rows       移动单个方块格子的行数
     * @param cols       列数
     * @param targetList 对应要解开数据
     */
    public void setHrdData(String gameType, int rows, int cols, List<String> targetList) {
        // Returns without changing anything when the target list cannot fill the grid exactly,
        // e.g. rows 3 and cols 3 need exactly 9 entries; a rejected call leaves the previous level
        // on screen.
        if (rows <= 0 || cols <= 0 || targetList == null || rows * cols != targetList.size()) {
            return;
        }
        // The recycling pool survives across levels and only grows, so a smaller level reuses the
        // first entries and leaves the rest detached.
        if (mListAllCanRecyclerGrids == null) {
            mListAllCanRecyclerGrids = new ArrayList<>();
        }

        if (mListCurrentLevelGrids == null) {
            mListCurrentLevelGrids = new ArrayList<>();
        }

        if (mListCurrentBgGrids == null) {
            mListCurrentBgGrids = new ArrayList<>();
        }

        // Touches are blocked while the board is rebuilt and re-enabled only after every cell has
        // been added.
        mBooleanCanGridsTouch = false;
        // Three and four columns use fixed scaled cell sizes with the gap at one sixteenth of the
        // cell, e.g. a 128 px cell gives an 8 px gap; mIntHrdWidth is not consulted, so the board
        // width follows from these sizes.
        if (cols == 3) {
            mIntGridSize = scaleSize(86.0f);
            mIntGridJianJu = (int) ((mIntGridSize * 1.0f) / 16.0f);
        } else if (cols == 4) {
            mIntGridSize = scaleSize(64.0f);
            mIntGridJianJu = (int) ((mIntGridSize * 1.0f) / 16.0f);
        } else {
            // Solves width = 2 * 1.75 * gap + cols * 16 * gap + (cols - 1) * gap for the gap; e.g.
            // width 700 and cols 5 give 700 / 87.5 = 8, then the cell is (700 - 28 - 32) / 5 =
            // 128.
            mIntGridJianJu = (int) (mIntHrdWidth / (cols * 16 + cols - 1 + 3.5f));
            //每一个小方块的大小=整个盒子的大小-左右边距-方块间距
            mIntGridSize = (int) ((mIntHrdWidth - 1.75f * mIntGridJianJu * 2 - (cols - 1) * mIntGridJianJu) / cols);
        }
        //最左侧的间距，为了是所有的小格子是1：1比例占据正方形区域
        mIntLeftAndRightMargin = (int) (1.75f * mIntGridJianJu);
        // Width and height use the same margin and gap, so the board is square only when rows
        // equal cols; with margin 14, cell 128, gap 8 and 5 columns the width is 28 + 640 + 32 =
        // 700.
        int wid = mIntLeftAndRightMargin * 2 + mIntGridSize * cols + mIntGridJianJu * (cols - 1);
        // getLayoutParams is dereferenced, so this must run once the view has layout params, as
        // after inflation or after it is added to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = wid;
        layoutParams.height = mIntLeftAndRightMargin * 2 + mIntGridSize * rows + mIntGridJianJu * (rows - 1);
        setLayoutParams(layoutParams);

        mIntCols = cols;
        mIntRows = rows;

        GradientDrawable gradientDrawable;
        // Reuses the existing background when present; it must be a GradientDrawable, or the cast
        // throws.
        if (getBackground() == null) {
            gradientDrawable = new GradientDrawable();
        } else {
            gradientDrawable = (GradientDrawable) getBackground();
        }
        gradientDrawable.setColor(Color.parseColor("#395881"));
        gradientDrawable.setCornerRadius(scaleSize(10.0f));
        setBackground(gradientDrawable);

        // Both per-level lists and all children are cleared before pooled grids are re-added, so
        // grids from an earlier level neither stay on screen nor stay in the lists.
        mListCurrentLevelGrids.clear();
        mListCurrentBgGrids.clear();
        this.removeAllViews();
        mTargetList = targetList;
        //游戏骚客颜色随机
        if ("game_skhrd".equals(gameType)) {
            // Shuffling happens once per call, before any tile reads the palette, so all tiles in
            // one row share a colour for this level.
            Collections.shuffle(mListSkGameColors);
        }
        //前一半是背景格子，后一半是方块格子
        for (int i = 0; i < rows * cols * 2; i++) {
            // With n = rows * cols, iterations 0 to n-1 build background cells and n to 2n-1 build
            // tiles; e.g. with 3 x 3, i = 9 is the tile for target entry 0 at row 0 col 0, and i =
            // 17 is the blank at row 2 col 2.
            Grid grid;
            // Grids are reused by position in the pool; new ones get a centred, fake-bold TextView
            // and are appended, so the pool index always equals i.
            if (i < mListAllCanRecyclerGrids.size()) {
                grid = mListAllCanRecyclerGrids.get(i);
            } else {
                grid = new Grid();
                grid.tvGrid = new TextView(getContext());
                grid.tvGrid.getPaint().setFakeBoldText(true);
                grid.tvGrid.setGravity(Gravity.CENTER);
                mListAllCanRecyclerGrids.add(grid);
            }
            // A recycled TextView may still have a parent, and addView at the end of this
            // iteration would throw if it were not detached first.
            ViewParent parent = grid.tvGrid.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(grid.tvGrid);
            }

            //背景格子
            if (i < rows * cols) {
                grid.isBgGrid = true;
                grid.tagString = "";
                // Background cells take their row and column from i and keep them; only tiles
                // change position later.
                grid.colIndex = i % cols;
                grid.rowIndex = i / cols;
                mListCurrentBgGrids.add(grid);
            } else {
                //显示格子，表示要解开的数据
                grid.isBgGrid = false;
                // The tile's tag is its own target entry, so each tile starts in its solved
                // position and is marked right below.
                grid.tagString = targetList.get(i - rows * cols);
                grid.colIndex = (i - rows * cols) % cols;
                grid.rowIndex = (i - rows * cols) / cols;
                mListCurrentLevelGrids.add(grid);
            }

            // Every grid starts marked correct, matching the solved starting layout; moves and
            // shuffLevel change this for tiles.
            grid.isRight = true;
            grid.tvGrid.setTextColor(Color.parseColor("#2f4159"));
            // Text size scales with the cell using integer division, e.g. a 64 px cell gives 27 px
            // and a 128 px cell gives 54 px.
            grid.tvGrid.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * mIntGridSize / 64);
            //方块的圆角背景
            GradientDrawable drawable;
            // A recycled TextView keeps its drawable, which is mutated in place here; it must be a
            // GradientDrawable, as this code creates.
            if (grid.tvGrid.getBackground() == null) {
                drawable = new GradientDrawable();
            } else {
                drawable = (GradientDrawable) grid.tvGrid.getBackground();
            }
            drawable.setCornerRadius(scaleSize(5.0f));
            //处理对应格子的颜色，方便看出对比
            //背景格子
            if (grid.isBgGrid) {
                drawable.setColor(Color.parseColor("#436e8f"));
                grid.tvGrid.setText("");
            } else {
                //最后一个是空白格子，设置为透明
                if (i == rows * cols * 2 - 1) {
                    drawable.setColor(Color.parseColor("#00000000"));
                    // Only this game type shows the blank's tag; the others leave it empty until
                    // showKongBaiGridText or rotationAndShowText sets it.
                    if ("game_schrd".equals(gameType)) {
                        grid.tvGrid.setText(grid.tagString);
                    } else {
                        grid.tvGrid.setText("");
                    }
                    // Stored so the touch handlers, shuffLevel and the flip methods can find the
                    // empty position by its current row and column.
                    mGridKongBai = grid;
                } else {
                    //不是背景格子的其它格子
                    if ("game_skhrd".equals(gameType)) {
                        // Colour is chosen by row from the shuffled palette, so this game type
                        // handles at most eight rows; a tile in a later row triggers a toast and
                        // gets no colour set here.
                        if (grid.rowIndex < mListSkGameColors.size()) {
                            drawable.setColor(mListSkGameColors.get(grid.rowIndex));
                            grid.tvGrid.setText("");
                        } else {
                            ToastUtils.showShortToast("关卡有误，请联系客服处理！");
                        }
                    } else if ("game_mwhrd".equals(gameType)) {
                        // Each tile picks a palette colour at random, independently of its
                        // neighbours, and keeps its text.
                        drawable.setColor(mListSkGameColors.get(RandomUtils.getRandom(0, mListSkGameColors.size() - 1)));
                        grid.tvGrid.setText(grid.tagString);
                    } else {
                        drawable.setColor(Color.parseColor("#c7eaf1"));
                        grid.tvGrid.setText(grid.tagString);
                    }
                }
            }
            grid.tvGrid.setBackground(drawable);

            {
                // A fresh listener replaces any earlier one on a recycled TextView and captures
                // this iteration's grid and this call's targetList; it does not look at the event
                // action and always returns false, so it never consumes the event.
                grid.tvGrid.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The early checks for a forbidden view, non-tiles, the blank and tiles
                        // outside the blank's row and column all return before
                        // mBooleanCanGridsTouch is read or changed.
                        if (mBooleanForbiddenView) {
                            return false;
                        }
                        //背景格子和空白格子不能步响应触摸事件
                        if (grid.isBgGrid || mGridKongBai == null || grid == mGridKongBai) {
                            return false;
                        }
                        //触摸到空白格子，就不用处理，只处理空白格子附近的
                        if (grid.colIndex == mGridKongBai.colIndex && grid.rowIndex == mGridKongBai.rowIndex) {
                            return false;
                        }
                        //将要移动的格子，需要根据空白格子进行移动
                        //只处理空白格子同行或是同列的
                        if (grid.colIndex != mGridKongBai.colIndex && grid.rowIndex != mGridKongBai.rowIndex) {
                            return false;
                        }

                        // The flag is false while a slide animates, so a touch during the 150 ms
                        // slide is ignored; clearing it here claims the move before anything else
                        // runs.
                        if (!mBooleanCanGridsTouch) {
                            return false;
                        }
                        mBooleanCanGridsTouch = false;
                        //需要移动的所有格子
                        List<Grid> listMoveGrids = new ArrayList<>();
                        //需要根据列还是行进行移动，0左移，1右移，2上移，3下移，-1表示不处理
                        int direction = -1;
                        //每一个格子根据空白格子的位置进行
                        for (Grid grid1 : mListCurrentLevelGrids) {
                            //空白格子
                            if (grid1 == mGridKongBai) {
                                continue;
                            }

                            // Only tiles in the blank's row or column can be part of this move.
                            if (grid1.colIndex != mGridKongBai.colIndex && grid1.rowIndex != mGridKongBai.rowIndex) {
                                continue;
                            }

                            //此方块和空白方块重叠了，不处理
                            if (grid1.colIndex == mGridKongBai.colIndex && grid1.rowIndex == mGridKongBai.rowIndex) {
                                continue;
                            }

                            //同一列
                            if (grid.colIndex == mGridKongBai.colIndex) {
                                // Direction depends only on the touched tile relative to the
                                // blank, so every iteration sets the same value; the range test
                                // picks tiles from the touched one up to, but not including, the
                                // blank. Example: blank at row 3, touched at row 0 in the same
                                // column gives direction 3 (down) and moves rows 0, 1 and 2.
                                if (grid.rowIndex < mGridKongBai.rowIndex) {
                                    direction = 3;
                                    //当前选中的格子和空白格子中间的格子需要进行移动
                                    //当前索引-中间索引-空白索引
                                    if (grid1.rowIndex >= grid.rowIndex && grid1.rowIndex < mGridKongBai.rowIndex) {
                                        listMoveGrids.add(grid1);
                                    }
                                } else {
                                    direction = 2;
                                    //空白索引-中间索引-当前索引
                                    if (grid1.rowIndex <= grid.rowIndex && grid1.rowIndex > mGridKongBai.rowIndex) {
                                        listMoveGrids.add(grid1);
                                    }
                                }
                            }

                            //同一行
                            if (grid.rowIndex == mGridKongBai.rowIndex) {
                                // For a shared row: touched at col 0 with the blank at col 3 gives
                                // direction 1 (right) and moves cols 0 to 2; a touched tile right
                                // of the blank gives direction 0 (left).
                                if (grid.colIndex < mGridKongBai.colIndex) {
                                    direction = 1;
                                    if (grid1.colIndex >= grid.colIndex && grid1.colIndex < mGridKongBai.colIndex) {
                                        listMoveGrids.add(grid1);
                                    }
                                } else {
                                    direction = 0;
                                    if ((grid1.colIndex <= grid.colIndex) && grid1.colIndex > mGridKongBai.colIndex) {
                                        listMoveGrids.add(grid1);
                                    }
                                }
                            }
                        }

                        // When nothing qualifies, the else branch re-opens touches without
                        // reporting a step.
                        if (direction != -1 && listMoveGrids.size() > 0) {
                            if (onGameStatus != null) {
                                // The step is reported when the slide starts, before the success
                                // check in the end listener.
                                onGameStatus.onGameStep();
                            }

                            // Created lazily and reused for every move; the range 0 to 500 is
                            // divided back by 500 in the update listener, giving a linear 0 to 1
                            // fraction over 150 ms.
                            if (mValueAnimator == null) {
                                mValueAnimator = ValueAnimator.ofFloat(0, 500.0f);
                                mValueAnimator.setInterpolator(new LinearInterpolator());
                                mValueAnimator.setDuration(150);
                            }
                            // Listeners are removed before cancel, because cancel also delivers
                            // onAnimationEnd and would otherwise re-run the previous move's
                            // snapping and index updates.
                            mValueAnimator.removeAllUpdateListeners();
                            mValueAnimator.removeAllListeners();
                            mValueAnimator.cancel();
                            final int finalDirection = direction;
                            //单次移动的距离
                            final int ONCE_MOVE_DISTANCE = mIntGridSize + mIntGridJianJu;

                            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    // Each frame recomputes the margin from the tile's unchanged
                                    // index plus a fraction of one step, so rounding never
                                    // accumulates; e.g. halfway through a right move a tile at col
                                    // 1 sits at 14 + 136 + 68 = 218.
                                    float value = (float) valueAnimator.getAnimatedValue();
                                    value = value / 500.0f;
                                    //根据动画进度走多大距离
                                    for (Grid moveGrid : listMoveGrids) {
                                        if (finalDirection == 0) {
                                            FrameLayout.LayoutParams params = (LayoutParams) moveGrid.tvGrid.getLayoutParams();
                                            params.leftMargin = (int) (mIntLeftAndRightMargin + moveGrid.colIndex * (mIntGridSize + mIntGridJianJu) - ONCE_MOVE_DISTANCE * value);
                                            moveGrid.tvGrid.setLayoutParams(params);
                                        } else if (finalDirection == 1) {
                                            FrameLayout.LayoutParams params = (LayoutParams) moveGrid.tvGrid.getLayoutParams();
                                            params.leftMargin = (int) (mIntLeftAndRightMargin + moveGrid.colIndex * (mIntGridSize + mIntGridJianJu) + ONCE_MOVE_DISTANCE * value);
                                            moveGrid.tvGrid.setLayoutParams(params);
                                        } else if (finalDirection == 2) {
                                            FrameLayout.LayoutParams params = (LayoutParams) moveGrid.tvGrid.getLayoutParams();
                                            params.topMargin = (int) (mIntLeftAndRightMargin + moveGrid.rowIndex * (mIntGridSize + mIntGridJianJu) - ONCE_MOVE_DISTANCE * value);
                                            moveGrid.tvGrid.setLayoutParams(params);
                                        } else if (finalDirection == 3) {
                                            FrameLayout.LayoutParams params = (LayoutParams) moveGrid.tvGrid.getLayoutParams();
                                            params.topMargin = (int) (mIntLeftAndRightMargin + moveGrid.rowIndex * (mIntGridSize + mIntGridJianJu) + ONCE_MOVE_DISTANCE * value);
                                            moveGrid.tvGrid.setLayoutParams(params);
                                        }
                                    }
                                }
                            });

                            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    //最后更新一次,防止误差
                                    for (Grid moveGrid : listMoveGrids) {
                                        if (finalDirection == 0) {
                                            FrameLayout.LayoutParams params = (LayoutParams) moveGrid.tvGrid.getLayoutParams();
                                            // The exact end margin is computed before the index
                                            // changes, because the formula reads the old index;
                                            // swapping these two steps would place the tile two
                                            // steps away.
                                            params.leftMargin = mIntLeftAndRightMargin + moveGrid.colIndex * (mIntGridSize + mIntGridJianJu) - ONCE_MOVE_DISTANCE;
                                            moveGrid.colIndex = moveGrid.colIndex - 1;
                                            moveGrid.tvGrid.setLayoutParams(params);
                                        } else if (finalDirection == 1) {
                                            FrameLayout.LayoutParams params = (LayoutParams) moveGrid.tvGrid.getLayoutParams();
                                            params.leftMargin = mIntLeftAndRightMargin + moveGrid.colIndex * (mIntGridSize + mIntGridJianJu) + ONCE_MOVE_DISTANCE;
                                            moveGrid.colIndex = moveGrid.colIndex + 1;
                                            moveGrid.tvGrid.setLayoutParams(params);
                                        } else if (finalDirection == 2) {
                                            FrameLayout.LayoutParams params = (LayoutParams) moveGrid.tvGrid.getLayoutParams();
                                            params.topMargin = mIntLeftAndRightMargin + moveGrid.rowIndex * (mIntGridSize + mIntGridJianJu) - ONCE_MOVE_DISTANCE;
                                            moveGrid.rowIndex = moveGrid.rowIndex - 1;
                                            moveGrid.tvGrid.setLayoutParams(params);
                                        } else if (finalDirection == 3) {
                                            FrameLayout.LayoutParams params = (LayoutParams) moveGrid.tvGrid.getLayoutParams();
                                            params.topMargin = mIntLeftAndRightMargin + moveGrid.rowIndex * (mIntGridSize + mIntGridJianJu) + ONCE_MOVE_DISTANCE;
                                            moveGrid.rowIndex = moveGrid.rowIndex + 1;
                                            moveGrid.tvGrid.setLayoutParams(params);
                                        }

                                        //移动完毕后，标记被移动的格子状态
                                        int index = moveGrid.rowIndex * mIntCols + moveGrid.colIndex;
                                        // The new index selects the target entry as row * cols +
                                        // col; an empty target entry marks the tile wrong,
                                        // otherwise it is right only when the tags match.
                                        if (index < targetList.size()) {
                                            String targetTag = targetList.get(index);
                                            if (!TextUtils.isEmpty(targetTag)) {
                                                if (targetTag.equals(moveGrid.tagString)) {
                                                    moveGrid.isRight = true;
                                                } else {
                                                    moveGrid.isRight = false;
                                                }
                                            } else {
                                                moveGrid.isRight = false;
                                            }
                                        }
                                    }

                                    //更新空白格子的位置
                                    if (finalDirection == 0) {
                                        // The blank jumps over all moved tiles at once, against
                                        // their direction, e.g. three tiles moved right from cols
                                        // 0 to 2 send the blank from col 3 to col 0; its margin is
                                        // also set from the old index before the index update.
                                        FrameLayout.LayoutParams params = (LayoutParams) mGridKongBai.tvGrid.getLayoutParams();
                                        params.leftMargin = mIntLeftAndRightMargin + mGridKongBai.colIndex * (mIntGridSize + mIntGridJianJu) + listMoveGrids.size() * ONCE_MOVE_DISTANCE;
                                        mGridKongBai.colIndex = mGridKongBai.colIndex + listMoveGrids.size();
                                        mGridKongBai.tvGrid.setLayoutParams(params);
                                    } else if (finalDirection == 1) {
                                        FrameLayout.LayoutParams params = (LayoutParams) mGridKongBai.tvGrid.getLayoutParams();
                                        params.leftMargin = mIntLeftAndRightMargin + mGridKongBai.colIndex * (mIntGridSize + mIntGridJianJu) - listMoveGrids.size() * ONCE_MOVE_DISTANCE;
                                        mGridKongBai.colIndex = mGridKongBai.colIndex - listMoveGrids.size();
                                        mGridKongBai.tvGrid.setLayoutParams(params);
                                    } else if (finalDirection == 2) {
                                        FrameLayout.LayoutParams params = (LayoutParams) mGridKongBai.tvGrid.getLayoutParams();
                                        params.topMargin = mIntLeftAndRightMargin + mGridKongBai.rowIndex * (mIntGridSize + mIntGridJianJu) + listMoveGrids.size() * ONCE_MOVE_DISTANCE;
                                        mGridKongBai.rowIndex = mGridKongBai.rowIndex + listMoveGrids.size();
                                        mGridKongBai.tvGrid.setLayoutParams(params);
                                    } else if (finalDirection == 3) {
                                        FrameLayout.LayoutParams params = (LayoutParams) mGridKongBai.tvGrid.getLayoutParams();
                                        params.topMargin = mIntLeftAndRightMargin + mGridKongBai.rowIndex * (mIntGridSize + mIntGridJianJu) - listMoveGrids.size() * ONCE_MOVE_DISTANCE;
                                        mGridKongBai.rowIndex = mGridKongBai.rowIndex - listMoveGrids.size();
                                        mGridKongBai.tvGrid.setLayoutParams(params);
                                    }

                                    // Success needs every entry in the tile list marked right,
                                    // including the blank, whose flag moves never re-evaluate and
                                    // which keeps the value set by setHrdData or shuffLevel.
                                    boolean isGameOver = true;
                                    for (Grid grid : mListCurrentLevelGrids) {
                                        if (!grid.isRight) {
                                            isGameOver = false;
                                            break;
                                        }
                                    }
                                    if (isGameOver && onGameStatus != null) {
                                        onGameStatus.onGameSuccess();
                                    }
                                    // Touches re-open only after snapping and the success check,
                                    // so the next move always starts from settled indexes.
                                    mBooleanCanGridsTouch = true;
                                }
                            });
                            mValueAnimator.start();
                        } else {
                            mBooleanCanGridsTouch = true;
                        }
                        return false;
                    }
                });
            }

            //设置 方块的位置
            int left = mIntLeftAndRightMargin + grid.colIndex * (mIntGridSize + mIntGridJianJu);
            // Initial placement uses the same margin formula as the move code, so animated and
            // static positions match.
            int top = mIntLeftAndRightMargin + grid.rowIndex * (mIntGridSize + mIntGridJianJu);
            // Every cell is exactly mIntGridSize square; background cells are added before tiles,
            // so tiles draw above them.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mIntGridSize, mIntGridSize);
            params.leftMargin = left;
            params.topMargin = top;
            addView(grid.tvGrid, params);
        }
        mBooleanCanGridsTouch = true;
    }

    /**
     * 重新打乱关卡，玩不过就打乱重玩
     */
    public void shuffLevel() {
        // Does nothing unless setHrdData has built a full level with a blank and the tile count
        // still equals rows * cols.
        if (mTargetList == null || mListCurrentLevelGrids == null || mListCurrentLevelGrids.size() <= 0 || mGridKongBai == null || mIntRows <= 0 || mIntCols <= 0 || mIntRows * mIntCols != mListCurrentLevelGrids.size()) {
            return;
        }

        // Reused each iteration to collect the tiles directly next to the blank.
        List<Grid> listSameGrids = new ArrayList<>();
        //随机移动500次进行打乱
        for (int i = 0; i < 500; i++) {
            // Scrambling by 500 slides of a neighbour into the blank, starting from a reachable
            // layout, keeps the puzzle solvable by reversing them.
            listSameGrids.clear();
            //空白格子是否有左边的方块
            boolean hasLeft = (mGridKongBai.colIndex - 1) >= 0;
            //空白格子是否有右边的方块
            boolean hasRight = mGridKongBai.colIndex <= mIntCols - 2;
            //空白格子是否有上方的方块
            boolean hasTop = (mGridKongBai.rowIndex - 1) >= 0;
            //空白格子是否有下方的方块
            boolean hasBottom = mGridKongBai.rowIndex <= mIntRows - 2;

            // A tile matches at most one of the four neighbour tests and the flags skip tests past
            // an edge, so the list holds at most four candidates and is empty only when the blank
            // has no neighbour, as on a single-cell board.
            for (Grid grid : mListCurrentLevelGrids) {
                if (hasLeft) {
                    if (grid.colIndex == mGridKongBai.colIndex - 1 && grid.rowIndex == mGridKongBai.rowIndex) {
                        listSameGrids.add(grid);
                    }
                }

                if (hasRight) {
                    if (grid.colIndex == mGridKongBai.colIndex + 1 && grid.rowIndex == mGridKongBai.rowIndex) {
                        listSameGrids.add(grid);
                    }
                }

                if (hasTop) {
                    if (grid.rowIndex == mGridKongBai.rowIndex - 1 && grid.colIndex == mGridKongBai.colIndex) {
                        listSameGrids.add(grid);
                    }
                }

                if (hasBottom) {
                    if (grid.rowIndex == mGridKongBai.rowIndex + 1 && grid.colIndex == mGridKongBai.colIndex) {
                        listSameGrids.add(grid);
                    }
                }
            }

            if (listSameGrids.size() <= 0) {
                continue;
            }

            int randomIndex = RandomUtils.getRandom(0, listSameGrids.size() - 1);
            //随机选一个格子和空白格子交换
            Grid selcetGrid = listSameGrids.get(randomIndex);

            //同行
            if (selcetGrid.rowIndex == mGridKongBai.rowIndex) {
                // The chosen neighbour and the blank swap indexes; e.g. blank at row 2 col 2 and a
                // chosen tile at row 2 col 1 leave the tile at col 2 and the blank at col 1.
                if (selcetGrid.colIndex < mGridKongBai.colIndex) {
                    selcetGrid.colIndex = selcetGrid.colIndex + 1;
                    mGridKongBai.colIndex = mGridKongBai.colIndex - 1;
                } else {
                    selcetGrid.colIndex = selcetGrid.colIndex - 1;
                    mGridKongBai.colIndex = mGridKongBai.colIndex + 1;
                }
            } else {
                // Not in the same row means the same column, because only orthogonal neighbours
                // were collected.
                if (selcetGrid.rowIndex < mGridKongBai.rowIndex) {
                    selcetGrid.rowIndex = selcetGrid.rowIndex + 1;
                    mGridKongBai.rowIndex = mGridKongBai.rowIndex - 1;
                } else {
                    selcetGrid.rowIndex = selcetGrid.rowIndex - 1;
                    mGridKongBai.rowIndex = mGridKongBai.rowIndex + 1;
                }
            }
        }

        // Views are repositioned once at the end, without animation, from the final indexes.
        for (Grid grid : mListCurrentLevelGrids) {
            int left = mIntLeftAndRightMargin + grid.colIndex * (mIntGridSize + mIntGridJianJu);
            int top = mIntLeftAndRightMargin + grid.rowIndex * (mIntGridSize + mIntGridJianJu);
            FrameLayout.LayoutParams params = (LayoutParams) grid.tvGrid.getLayoutParams();
            params.leftMargin = left;
            params.topMargin = top;
            grid.tvGrid.setLayoutParams(params);

            //移动完毕后，标记被移动的格子状态
            int index = grid.rowIndex * mIntCols + grid.colIndex;
            // Here a tag of "*" or the blank itself counts as right wherever it lands, unlike in
            // the move handler, and an empty target entry leaves isRight unchanged; no game status
            // callback is made, even if the scramble ends solved.
            if (index < mTargetList.size()) {
                String targetTag = mTargetList.get(index);
                if (!TextUtils.isEmpty(targetTag)) {
                    if (targetTag.equals(grid.tagString) || "*".equals(grid.tagString) || grid == mGridKongBai) {
                        grid.isRight = true;
                    } else {
                        grid.isRight = false;
                    }
                }
            }
        }
    }

    /**
     * 显示/隐藏 空白格子的文字
     *
     * @param isShowText
     */
    public void showKongBaiGridText(boolean isShowText) {
        // Does nothing before setHrdData has created a blank.
        if (mGridKongBai == null) {
            return;
        }
        if (isShowText) {
            // Shows the blank's own tag, which setHrdData leaves hidden for all but one game type.
            mGridKongBai.tvGrid.setText(mGridKongBai.tagString);
        } else {
            mGridKongBai.tvGrid.setText("");
        }
    }

    //表示移动单个方块的格子model
    class Grid {
        /**
         * Serves both background cells and tiles, told apart by isBgGrid; every method that moves
         * a tile keeps tvGrid's margins in step with colIndex and rowIndex.
         */
        private TextView tvGrid;
        /**
         * Current column and row, not the solved ones; only tiles' indexes change, background
         * cells keep theirs.
         */
        private int colIndex;
        private int rowIndex;
        //表示唯一的tag,对于背景格子，规定为""
        private String tagString;
        //是否是背景格子
        private boolean isBgGrid;
        //是否在正确的位置
        private boolean isRight;
    }

    /**
     * 获取当前游戏界面的截图
     *
     * @return
     */
    public Bitmap getBitmap() {
        // A view not yet laid out has zero size, and createBitmap rejects zero dimensions, so null
        // is returned instead.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Draws this view and its children into a new ARGB_8888 bitmap of the view's size; any
            // exception is printed and yields null.
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * 翻转所有方块，翻转一半后隐藏文字
     */
    public void rotationAndHideText(final IOnFinish iOnFinish) {
        // Needs a built level, since both lists are filled only by setHrdData.
        if (mListCurrentLevelGrids == null || mListCurrentLevelGrids.size() <= 0 || mListCurrentBgGrids == null || mListCurrentBgGrids.size() <= 0) {
            return;
        }

        // Lazily created with range 0 to 500 over 1000 ms; the update listener divides by 500 to
        // get a 0 to 1 fraction.
        if (mValueRotationAnimator == null) {
            mValueRotationAnimator = ValueAnimator.ofFloat(0, 500.0f);
            mValueRotationAnimator.setInterpolator(new LinearInterpolator());
            mValueRotationAnimator.setDuration(1000);
        }
        // Removing listeners before cancel keeps an interrupted flip from running its end handler
        // and calling its IOnFinish.
        mValueRotationAnimator.removeAllUpdateListeners();
        mValueRotationAnimator.removeAllListeners();
        mValueRotationAnimator.cancel();

        //设置镜头距离并重置旋转角度
        for (Grid grid1 : mListCurrentLevelGrids) {
            // A large camera distance, scaled by screen density, limits perspective distortion
            // while tiles rotate about the Y axis.
            grid1.tvGrid.setCameraDistance(grid1.tvGrid.getResources().getDisplayMetrics().density * 16000);
            grid1.tvGrid.setRotationY(0);
        }

        // A one-element array so the anonymous listeners can read the cell found in the loop
        // below.
        final TextView[] kongBaiBgText = {null};
        //隐藏除空白位置外的背景格子
        for (final Grid grid1 : mListCurrentBgGrids) {
            grid1.tvGrid.setCameraDistance(grid1.tvGrid.getResources().getDisplayMetrics().density * 16000);
            // Only the background cell under the blank stays visible and rotates with the tiles;
            // the others are GONE for the duration of the flip.
            if (mGridKongBai != null && mGridKongBai.rowIndex == grid1.rowIndex && mGridKongBai.colIndex == grid1.colIndex) {
                //空白位置的背景格子保持显示，并跟随翻转
                grid1.tvGrid.setVisibility(View.VISIBLE);
                grid1.tvGrid.setRotationY(0);
                kongBaiBgText[0] = grid1.tvGrid;
            } else {
                grid1.tvGrid.setVisibility(View.GONE);
            }
        }

        mValueRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // Tiles turn from 0 to 180 degrees; from the halfway point, when a tile is
                // edge-on, its text is cleared, and this includes the blank tile.
                value = value / 500.0f;
                if (kongBaiBgText[0] != null) {
                    kongBaiBgText[0].setRotationY(180.0f * value);
                }

                for (Grid grid1 : mListCurrentLevelGrids) {
                    grid1.tvGrid.setRotationY(180.0f * value);
                    if (value >= 0.5f) {
                        if (!TextUtils.isEmpty(grid1.tvGrid.getText().toString())) {
                            grid1.tvGrid.setText("");
                        }
                    }
                }
            }
        });

        mValueRotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Rotation returns to 0 so tiles face forward again, then background cells
                // reappear before IOnFinish runs.
                for (Grid grid : mListCurrentLevelGrids) {
                    grid.tvGrid.setRotationY(0);
                }

                if (kongBaiBgText[0] != null) {
                    kongBaiBgText[0].setRotationY(0);
                }
                //恢复显示所有背景格子
                for (Grid gridBg : mListCurrentBgGrids) {
                    gridBg.tvGrid.setVisibility(VISIBLE);
                }

                if (iOnFinish != null) {
                    iOnFinish.onFinish();
                }
            }
        });
        mValueRotationAnimator.start();
    }

    /**
     * 做出反馈
     * 整个地图的所有格子背景和文字都进行翻转,反转后会显示文字
     */
    public void rotationAndShowText(final IOnFinish iOnFinish) {
        // Same preconditions and shared animator as rotationAndHideText; starting here cancels a
        // running hide flip without calling its callback.
        if (mListCurrentLevelGrids == null || mListCurrentLevelGrids.size() <= 0 || mListCurrentBgGrids == null || mListCurrentBgGrids.size() <= 0) {
            return;
        }

        if (mValueRotationAnimator == null) {
            mValueRotationAnimator = ValueAnimator.ofFloat(0, 500.0f);
            mValueRotationAnimator.setInterpolator(new LinearInterpolator());
            mValueRotationAnimator.setDuration(1000);
        }
        mValueRotationAnimator.removeAllUpdateListeners();
        mValueRotationAnimator.removeAllListeners();
        mValueRotationAnimator.cancel();

        //初始化旋转角度
        for (Grid grid1 : mListCurrentLevelGrids) {
            grid1.tvGrid.setCameraDistance(grid1.tvGrid.getResources().getDisplayMetrics().density * 16000);
            // Tiles start at -180 degrees and turn to 0, the mirror of the hide flip.
            grid1.tvGrid.setRotationY(-180.0f);
        }
        //空白位置的背景格子
        final TextView[] kongBaiGridBgText = {null};
        //隐藏除空白位置外的背景格子
        for (final Grid grid1 : mListCurrentBgGrids) {
            grid1.tvGrid.setCameraDistance(grid1.tvGrid.getResources().getDisplayMetrics().density * 16000);
            if (mGridKongBai != null && mGridKongBai.rowIndex == grid1.rowIndex && mGridKongBai.colIndex == grid1.colIndex) {
                //空白位置的背景格子保持显示，并跟随翻转
                grid1.tvGrid.setVisibility(View.VISIBLE);
                grid1.tvGrid.setRotationY(-180.0f);
                kongBaiGridBgText[0] = grid1.tvGrid;
            } else {
                grid1.tvGrid.setVisibility(View.GONE);
            }
        }

        mValueRotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                value = value / 500.0f;
                if (kongBaiGridBgText[0] != null) {
                    kongBaiGridBgText[0].setRotationY(180.0f * value - 180.0f);
                }

                for (Grid grid1 : mListCurrentLevelGrids) {
                    // From the halfway point, a tile whose text is empty gets its tag unless the
                    // tag is empty or "*"; the blank tile is treated like any other here, so its
                    // tag can show too.
                    grid1.tvGrid.setRotationY(180.0f * value - 180.0f);
                    //翻转一半后显示文字
                    if (value >= 0.5f) {
                        if (TextUtils.isEmpty(grid1.tvGrid.getText().toString()) && !TextUtils.isEmpty(grid1.tagString) && !"*".equals(grid1.tagString)) {
                            grid1.tvGrid.setText(grid1.tagString);
                        }
                    }
                }
            }
        });

        mValueRotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The final state is set explicitly, then background cells reappear and IOnFinish
                // runs last.
                for (Grid grid : mListCurrentLevelGrids) {
                    grid.tvGrid.setRotationY(0);
                }

                //空白格子处理
                if (kongBaiGridBgText[0] != null) {
                    kongBaiGridBgText[0].setRotationY(0);
                }

                for (Grid gridBg : mListCurrentBgGrids) {
                    gridBg.tvGrid.setVisibility(VISIBLE);
                }

                if (iOnFinish != null) {
                    iOnFinish.onFinish();
                }
            }
        });
        mValueRotationAnimator.start();
    }

    //按屏幕等比例缩放尺寸
    private int scaleSize(float size) {
        // Converts a design size into pixels through ScreenUtils; every fixed size and corner
        // radius in this class goes through here.
        return ScreenUtils.getFitScreenSizeDp2Px(getContext(), size);
    }
}
