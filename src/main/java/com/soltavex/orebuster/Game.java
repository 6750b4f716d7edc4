/*
 * Runs one match on a SurfaceView: a RenderThread made in surfaceCreated and joined in
 * surfaceDestroyed calls tick and drawFrame, while taps reach onTouchEvent on the UI thread.
 * newGame, tick, drawFrame and onTouchEvent all lock the Game, so board, nextRow, pool and the
 * scores change on one thread at a time. A tap runs clear, which counts the group with select,
 * removes and scores it, then calls settle to repack the board. tick slides each ore's pixels
 * toward the cell its slot names and, at the pool's pace, fills nextRow and calls riseRow. newGame
 * clears mainScreen and endGame sets it.
 */
package com.soltavex.orebuster;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

/**
 * The game, ticked and drawn by a RenderThread. A tap clears a group of two or more joined ores of
 * one type; ores above a gap fall and empty columns close toward the middle. New ores fill the
 * next row under the board at the pace of the level's ResourcePool, and a full row rises into the
 * board. The game ends when a rising row pushes an ore above the top row. The layout is designed
 * for 1280x720 and scaled to the real screen.
 */
public class Game extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = Game.class.getSimpleName();

    static final int COLUMNS = 10;
    static final int ROWS = 10;
    /**
     * newGame fills the bottom four rows, rows 6 to 9, of every column.
     */
    static final int START_ROWS = 4;
    // Three rows of ores a level, so a level ends as a row rises.
    static final int ORES_PER_LEVEL = 3 * COLUMNS;
    /**
     * gameMillis grows by this much for each tick that runs, whatever the real time between ticks.
     */
    static final int TICK_MILLIS = 20;

    //Controllers
    RenderThread gameThread;
    MusicPlayer musicPlayer;
    SoundPlayer soundPlayer;
    Random random = new Random();

    //Drawing
    Typeface font;
    Paint textPaint = new Paint();
    Paint strokePaint = new Paint();
    Bitmap background;
    /**
     * Indexed by ore type: newOre picks a type in 0..length-1, and drawOre and the ores counters
     * use the same index.
     */
    Bitmap[] oreBitmaps;
    /**
     * Drawn as given in the third status line; empty until setAvgFps is called.
     */
    String avgFps = "";

    //Dimensions
    int screenWidth, screenHeight;
    double scaleX, scaleY;
    /**
     * cell is the ore size in pixels, step the pixels an ore moves per tick, boardX and boardY the
     * board's top-left corner, and nextRowY the top of the row under it.
     */
    int cell, step, boardX, boardY, nextRowY;

    //State
    boolean mainScreen = true;
    boolean paused = false;
    /** board[column][row], row 0 at the top. */
    PhysicsBody[][] board;
    /**
     * The row being filled under the board, one slot per column; slot c is drawn at cellX(c),
     * nextRowY.
     */
    PhysicsBody[] nextRow;
    ResourcePool pool;
    /**
     * Ticks since the pool last added an ore, compared with pool.startTimer.
     */
    int poolTicks;
    /**
     * Raised once per clear; select marks each ore it visits with this value, so an ore tagged by
     * an earlier search counts as unvisited.
     */
    int searchTag;

    //This game's values
    int[] ores;
    /**
     * bestClearPoints and bestClearOres hold the largest single clear in points and in ores;
     * newGame sets both to 0.
     */
    int score, level, bestClearPoints, bestClearOres;
    /**
     * Advances only in tick while playing, so paused time and the start screen don't count.
     */
    long gameMillis;
    ArrayList<Achievement> achievements;

    public Game(Context context, int screenWidth, int screenHeight) {
        super(context);
        getHolder().addCallback(this);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Layout is in 1280x720 units: a 1920x1080 screen gives scaleX = scaleY = 1.5.
        scaleX = screenWidth / 1280.0;
        scaleY = screenHeight / 720.0;
        setFocusable(true);

        font = Typeface.createFromAsset(context.getAssets(), "SF_Collegiate_Solid.ttf");
        textPaint.setTypeface(font);
        strokePaint.setTypeface(font);

        // A 60 px cell at 1280x720: the board is 600 px square with the next row 20 px below it.
        cell = (int) (60 * Math.min(scaleX, scaleY));
        // step is cell / 6, 10 px at 1280x720; the max keeps it at least 1 so ores keep moving on
        // a tiny cell.
        step = Math.max(1, cell / 6);
        // Centres the board: (1280 - 600) / 2 = 340 at 1280x720.
        boardX = (screenWidth - COLUMNS * cell) / 2;
        boardY = (int) (20 * scaleY);
        // At 1280x720 this is 20 + 600 + 20 = 640, so the next row ends at 700, 20 px above the
        // bottom edge.
        nextRowY = boardY + ROWS * cell + (int) (20 * scaleY);

        background = BitmapFactory.decodeResource(getResources(), R.drawable.gamebg);
        // Scaled to the whole screen, stretched if its shape differs from the picture's.
        background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, false);
        int[] oreIds = {R.drawable.copper, R.drawable.silver, R.drawable.gold, R.drawable.adamantite, R.drawable.mithril};
        oreBitmaps = new Bitmap[oreIds.length];
        for (int i = 0; i < oreIds.length; i++) {
            // Each ore picture is scaled to one cell so drawOre can draw it at the ore's position
            // with no further scaling.
            oreBitmaps[i] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), oreIds[i]), cell, cell, false);
        }

        achievements = Achievement.createAll();
        SharedPreferences prefs = context.getSharedPreferences("achievements", Context.MODE_PRIVATE);
        for (Achievement achievement : achievements) {
            // The key is the difficulty followed by the index, such as Easy3, the same key
            // checkAchievements writes.
            achievement.achieved = prefs.getBoolean(achievement.difficulty + achievement.index, false);
        }

        musicPlayer = new MusicPlayer(context);
        soundPlayer = new SoundPlayer(context);
    }

    public synchronized void newGame() {
        // A fresh board drops any ores left from the last game; new ores are placed at their
        // cells' pixels, so they start still.
        board = new PhysicsBody[COLUMNS][ROWS];
        for (int col = 0; col < COLUMNS; col++) {
            for (int row = ROWS - START_ROWS; row < ROWS; row++) {
                board[col][row] = newOre(col, cellY(row));
            }
        }
        nextRow = new PhysicsBody[COLUMNS];
        // One counter per ore type.
        ores = new int[oreBitmaps.length];
        score = 0;
        level = 1;
        bestClearPoints = 0;
        bestClearOres = 0;
        gameMillis = 0;
        pool = newPool();
        poolTicks = 0;
        mainScreen = false;
        paused = false;
        musicPlayer.play();
    }

    PhysicsBody newOre(int col, int y) {
        // The type is uniform over the ore pictures; x is the column's left edge, and y is a
        // parameter so next-row ores can start below the board.
        return new PhysicsBody(cellX(col), y, random.nextInt(oreBitmaps.length));
    }

    int cellX(int col) {
        return boardX + col * cell;
    }

    int cellY(int row) {
        return boardY + row * cell;
    }

    /**
     * The pool's timer is the level's pace in ticks a new ore: 25 (half a second) at level 1, two
     * fewer each level, 5 at the quickest.
     */
    ResourcePool newPool() {
        // Level 2 gives 23, and level 11 reaches the floor: 25 - 20 = 5; every later level stays
        // at 5.
        int pace = Math.max(5, 25 - 2 * (level - 1));
        return new ResourcePool(ORES_PER_LEVEL, 0, pace, 1, COLUMNS, COLUMNS, 1, 1);
    }

    public synchronized void pauseGame() {
        paused = true;
        musicPlayer.pause();
    }

    public synchronized void resumeGame() {
        paused = false;
        musicPlayer.resume();
    }

    public void setAvgFps(String avgFps) {
        this.avgFps = avgFps;
    }

    /**
     * One 20 ms step: game time, each ore a step toward its cell, and the pool's pace.
     */
    public synchronized void tick() {
        // Nothing moves and no game time passes on the start screen or while paused; before the
        // first newGame, board is still null.
        if (mainScreen || paused) {
            return;
        }
        gameMillis += TICK_MILLIS;
        // clear, settle and riseRow change board slots at once; this loop animates each ore's
        // pixel position toward its slot, one step per tick.
        for (int col = 0; col < COLUMNS; col++) {
            for (int row = 0; row < ROWS; row++) {
                if (board[col][row] != null) {
                    moveToward(board[col][row], cellX(col), cellY(row));
                }
            }
        }

        // Fires every startTimer ticks: at level 1, 25 ticks of 20 ms, so one new ore each half
        // second.
        if (++poolTicks >= pool.startTimer) {
            poolTicks = 0;
            pool.update();
            // After update, filled is read as the number of next-row slots taken, so the new ore
            // goes into slot filled - 1, at that column's x and nextRowY.
            int filled = (int) pool.filled;
            nextRow[filled - 1] = newOre(filled - 1, nextRowY);
            // A full next row rises at once; riseRow sets pool.filled back to 0 for the next one.
            if (filled >= pool.maxFilled) {
                riseRow();
            }
            // riseRow may have ended the game, so the level only advances while play goes on; the
            // new pool brings a faster pace.
            if (!mainScreen && pool.amountLeft <= 0) {
                level++;
                pool = newPool();
                // Passing 0, 0 makes the clear check see no ores and a clear of size 0, since no
                // clear was made.
                checkAchievements(0, 0);
            }
        }
    }

    void moveToward(PhysicsBody ore, int x, int y) {
        // Horizontal moves go through pushLeft and pushRight by step; vertical ones set deltaY to
        // plus or minus step.
        if (ore.getX() > x) {
            ore.pushLeft(step);
        } else if (ore.getX() < x) {
            ore.pushRight(step);
        }
        if (ore.getY() > y) {
            ore.setDeltaY(-step);
        } else if (ore.getY() < y) {
            ore.setDeltaY(step);
        }
        ore.move();
        // A step that reaches or passes the cell ends that move on the cell.
        if (ore.deltaX != 0 && (ore.getX() - x) * ore.deltaX >= 0) {
            ore.setX(x);
            ore.resetHorizontal();
        }
        if (ore.deltaY != 0 && (ore.getY() - y) * ore.deltaY >= 0) {
            ore.setY(y);
            ore.resetVertical();
        }
    }

    /**
     * Every column moves up one cell and the full next row comes in under it. An ore already in the
     * top row would be pushed out, which ends the game instead.
     */
    void riseRow() {
        // The top row is checked before any column moves, so on game over the board stays as it
        // was.
        for (int col = 0; col < COLUMNS; col++) {
            if (board[col][0] != null) {
                endGame();
                return;
            }
        }
        for (int col = 0; col < COLUMNS; col++) {
            // Moves rows 1..9 of the column to 0..8, dropping the old row 0, which the check above
            // found empty.
            System.arraycopy(board[col], 1, board[col], 0, ROWS - 1);
            // Next-row ores keep their pixel position at nextRowY, so tick animates them up into
            // row 9; an empty slot leaves row 9 empty.
            board[col][ROWS - 1] = nextRow[col];
        }
        // A new array, so the risen ores are not also drawn under the board.
        nextRow = new PhysicsBody[COLUMNS];
        pool.filled = 0;
        soundPlayer.playEarthquake();
    }

    /**
     * Clears the group of same-type ores joined to this one, if it holds two or more.
     */
    void clear(int col, int row) {
        PhysicsBody ore = board[col][row];
        // A fresh tag marks every ore as unvisited for this search without resetting old tags.
        searchTag++;
        int n = select(col, row, ore.getType());
        // n is at least 1, the tapped ore itself; a group of one selected only that ore, so
        // unselecting it leaves nothing selected.
        if (n < 2) {
            ore.setSelected(false);
            return;
        }
        // Removes every selected ore; select marked only this group.
        for (PhysicsBody[] column : board) {
            for (int r = 0; r < ROWS; r++) {
                if (column[r] != null && column[r].isSelected()) {
                    column[r] = null;
                }
            }
        }
        // Points grow with the square of the group: 4 ores at level 1 give 4 * 4 * 10 * 1 = 160,
        // and 20 at level 5 give 20000.
        int points = n * n * 10 * level;
        ores[ore.getType()] += n;
        score += points;
        bestClearPoints = Math.max(bestClearPoints, points);
        bestClearOres = Math.max(bestClearOres, n);
        soundPlayer.playRandomPop();
        settle();
        // Passes this clear's type and size so achievements about a single clear can be checked.
        checkAchievements(ore.getType(), n);
    }

    /**
     * Tags and selects the ores of this type joined up, down, left or right, and counts them.
     */
    int select(int col, int row, int type) {
        if (col < 0 || col >= COLUMNS || row < 0 || row >= ROWS) {
            return 0;
        }
        PhysicsBody ore = board[col][row];
        // An empty slot, another type or an ore already tagged in this search adds nothing; the
        // tag check stops the recursion from circling back.
        if (ore == null || ore.getType() != type || ore.getTag() == searchTag) {
            return 0;
        }
        // Tagging before recursing counts each ore once; the recursion goes at most as deep as the
        // group, up to 100 ores on a full board.
        ore.setTag(searchTag);
        ore.setSelected(true);
        return 1 + select(col - 1, row, type) + select(col + 1, row, type) + select(col, row - 1, type) + select(col, row + 1, type);
    }

    /**
     * Ores drop to the bottom of their column, then the columns of the left half close up to the
     * right and those of the right half to the left. tick moves each ore to its new cell.
     */
    void settle() {
        for (PhysicsBody[] column : board) {
            // to is the lowest free row; each ore met going upward moves to it, so the column
            // keeps its order.
            int to = ROWS - 1;
            for (int row = ROWS - 1; row >= 0; row--) {
                if (column[row] != null) {
                    PhysicsBody ore = column[row];
                    column[row] = null;
                    column[to--] = ore;
                }
            }
        }
        // After dropping, a column is empty exactly when its bottom slot is empty, so only that
        // slot is tested. Columns move as whole arrays, so each ore keeps its pixel position and
        // tick animates the shift.
        PhysicsBody[][] closed = new PhysicsBody[COLUMNS][];
        int half = COLUMNS / 2;
        // Left-half columns are taken from the middle outward and packed toward index half - 1.
        // Example: with column 1 empty, columns 4, 3 and 2 stay, column 0 lands at index 1, and
        // index 0 is left empty.
        int to = half - 1;
        for (int col = half - 1; col >= 0; col--) {
            if (board[col][ROWS - 1] != null) {
                closed[to--] = board[col];
            }
        }
        to = half;
        // The right half packs the same way, from index half upward.
        for (int col = half; col < COLUMNS; col++) {
            if (board[col][ROWS - 1] != null) {
                closed[to++] = board[col];
            }
        }
        for (int col = 0; col < COLUMNS; col++) {
            // Indices left unset at the outer edges get new empty columns.
            board[col] = closed[col] != null ? closed[col] : new PhysicsBody[ROWS];
        }
    }

    /** The lifetime statistics with this game's added. */
    GameStats withThisGame() {
        // GameStats built from the context holds the saved lifetime values, and accumulate adds
        // this game's; seconds are truncated, so 65000 ms gives 65.
        GameStats stats = new GameStats(getContext());
        stats.accumulate(ores[0], ores[1], ores[2], ores[3], ores[4], score, bestClearPoints, bestClearOres, level, (int) (gameMillis / 1000));
        return stats;
    }

    /**
     * Checks each achievement not yet achieved against this game, against the clear just made (its
     * ores alone, so that ores of one type "in one go" must all be in that clear), then against the
     * lifetime values, and saves the new ones under difficulty + index.
     */
    void checkAchievements(int type, int cleared) {
        // Only the cleared type's slot is set, so the clear check counts the ores of this clear
        // alone.
        int[] clear = new int[ores.length];
        clear[type] = cleared;
        GameStats total = withThisGame();
        // One editor collects all newly met keys, and commit writes them at the end.
        SharedPreferences.Editor editor = getContext().getSharedPreferences("achievements", Context.MODE_PRIVATE).edit();
        for (Achievement a : achievements) {
            // The game check passes 0 as the clear size; the lifetime check turns total.time back
            // from seconds into milliseconds, the unit gameMillis uses.
            if (!a.achieved && (a.checkCompleted(ores[0], ores[1], ores[2], ores[3], ores[4], level, score, bestClearPoints, 0, gameMillis, 0)
                    || a.checkCompleted(clear[0], clear[1], clear[2], clear[3], clear[4], level, score, bestClearPoints, cleared, gameMillis, 0)
                    || a.checkCompleted(total.copper, total.silver, total.gold, total.adamantite, total.mithril, total.level, total.score,
                    total.points, total.amount, total.time * 1000L, 1))) {
                editor.putBoolean(a.difficulty + a.index, true);
            }
        }
        editor.commit();
    }

    void endGame() {
        // Achievements come before saving: withThisGame adds this game to the saved stats, so
        // saving first would count the game twice in the lifetime check.
        checkAchievements(0, 0);
        withThisGame().save(getContext());
        musicPlayer.stop();
        // Setting mainScreen makes tick stop and drawFrame show the start screen with the final
        // score.
        mainScreen = true;
    }

    public synchronized void drawFrame(Canvas canvas) {
        // The outline width follows the screen: 2 px at 1280x720, never below 1.
        int stroke = Math.max(1, (int) (2 * scaleX));
        canvas.drawBitmap(background, 0, 0, null);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize((int) (80 * scaleY));
        if (mainScreen) {
            drawCentredText(canvas, "Tap to Start", screenHeight / 2, stroke);
            // board is null only before the first game, so the final score appears once a game has
            // been played.
            if (board != null) {
                drawCentredText(canvas, "Final Score: " + score, screenHeight / 2 + (int) (100 * scaleY), stroke);
            }
            return;
        }

        // Drawn after the background so the ores sit over it; each column's next-row slot is drawn
        // with it.
        for (int col = 0; col < COLUMNS; col++) {
            for (int row = 0; row < ROWS; row++) {
                drawOre(canvas, board[col][row]);
            }
            drawOre(canvas, nextRow[col]);
        }

        int margin = (int) (20 * scaleX);
        int line = (int) (50 * scaleY);
        // Sizes set on textPaint carry into drawOutlinedText, which copies them to strokePaint.
        textPaint.setTextSize((int) (40 * scaleY));
        drawOutlinedText(canvas, "Score: " + score, margin, line, stroke);
        drawOutlinedText(canvas, "Level: " + level, margin, line * 2, stroke);
        drawOutlinedText(canvas, avgFps, margin, line * 3, stroke);
        if (paused) {
            textPaint.setTextSize((int) (120 * scaleY));
            drawCentredText(canvas, "Paused", screenHeight / 2, stroke);
        }
    }

    void drawOre(Canvas canvas, PhysicsBody ore) {
        if (ore != null) {
            canvas.drawBitmap(oreBitmaps[ore.getType()], (float) ore.getX(), (float) ore.getY(), null);
        }
    }

    void drawCentredText(Canvas canvas, String text, int y, int strokeWidth) {
        drawOutlinedText(canvas, text, screenWidth / 2 - textPaint.measureText(text) / 2, y, strokeWidth);
    }

    public void drawOutlinedText(Canvas canvas, String text, float x, float y, int strokeWidth) {
        // Fills the text in the current color, then draws a black stroke of the same size and
        // width over it as the outline.
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(strokeWidth);
        canvas.drawText(text, x, y, textPaint);
        // strokePaint takes the size on each call because callers change textPaint's size between
        // texts.
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(Color.BLACK);
        canvas.drawText(text, x, y, strokePaint);
    }

    /**
     * A tap on the main screen starts a game; during a game that is not paused, a tap on an ore
     * clears its group.
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mainScreen) {
                newGame();
            } else if (!paused) {
                // floor, not a cast, keeps taps just left of or above the board out: x = boardX -
                // 10 gives -10 / 60, and floor gives -1 where a cast would give column 0.
                int col = (int) Math.floor((event.getX() - boardX) / cell);
                int row = (int) Math.floor((event.getY() - boardY) / cell);
                if (col >= 0 && col < COLUMNS && row >= 0 && row < ROWS && board[col][row] != null) {
                    clear(col, row);
                }
            }
        }
        // Returning true claims the whole gesture for this view.
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A finished thread cannot be restarted, so each new surface gets a new one.
        gameThread = new RenderThread(getHolder(), this);
        gameThread.setRunning(true);
        gameThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // surfaceDestroyed returns only after the thread has ended; an interrupt just retries the
        // join.
        while (retry) {
            try {
                gameThread.setRunning(false);
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
}
