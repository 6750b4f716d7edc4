/*
 * Draws the game's main menu on this view's surface and handles its touches: a logo with six image
 * buttons, a statistics page, and an achievements page that the user swipes across five
 * difficulties. The constructor derives scale factors from a 1280 by 720 reference layout, reads
 * each achievement's status from shared preferences, and decodes and sizes every bitmap.
 * surfaceCreated starts a render thread and surfaceDestroyed stops it. Touch events either switch
 * among three boolean page modes, launch another activity, or change the shown difficulty, and
 * update then eases scrollOffset back to zero after a swipe. render and onTouchEvent both
 * synchronize on the view, so a frame drawn through render never sees the mode flags, drag offset
 * or difficulty index half-changed by a touch.
 */
package com.soltavex.orebuster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public class MenuView extends GameView implements SurfaceHolder.Callback{
    private static final String TAG = Game.class.getSimpleName();

    //Controllers
    GameThread renderThread;
    SoundPlayer soundPlayer;
    MusicPlayer musicPlayer;

    //Fonts
    Typeface font;

    //Bitmaps
    Bitmap backgroundBitmap;
    Bitmap starBitmap;
    Bitmap logoBitmap;
    Bitmap achievedBitmap;
    Bitmap notAchievedBitmap;
    /**
     * Five ore counter images added in the order copper, silver, gold, adamantite, mithril;
     * drawStats maps list index 0 to 4 onto the matching stats fields by that order.
     */
    ArrayList<Bitmap> counterBitmaps;
    /**
     * Holds the three stacked buttons first, then settings, info and help; on touch release each
     * is told apart only by its label string.
     */
    ArrayList<MenuButton> buttons;

    //Text
    Paint textPaint;
    Paint strokePaint;

    //Animation controls
    int scrollOffset;
    /**
     * Horizontal distance the finger has moved since touch down, computed as downX minus the
     * current x, so it is positive when dragging left; it is reset to zero on release.
     */
    float dragOffsetX;
    float dragOffsetY;

    //Dimensions
    int screenWidth, screenHeight;
    int logoHeight;
    double widthScale, heightScale; //For scaling bitmaps
    int logoMargin;
    int menuX; //x-coordinate for menu buttons

    //Drawing control
    boolean menuMode = true;
    /**
     * render checks achievementsMode first, then statsMode, and draws the menu otherwise; buttons
     * react to touches only while menuMode is true.
     */
    boolean statsMode = false;
    boolean achievementsMode = false;

    //Touch control
    float downX;
    float downY;

    //Data
    GameStats stats;
    ArrayList<Achievement> achievements;
    /**
     * Kept in step with difficultyIndex as an entry of difficulties; achievements are matched to
     * it ignoring case.
     */
    String selectedDifficulty;
    /**
     * Stays between 0 and 4; swipe handling and the dot row both depend on the five-entry
     * difficulties array.
     */
    int difficultyIndex;
    String[] difficulties = new String[]{"Easy","Moderate","Challenging","Hard","Insane"};
    /**
     * Only assigned in the constructor, so the star counter keeps showing the value computed when
     * the view was built.
     */
    int achievedCount;

    /**
     * Order matters here. The scales must be set before loadAssets, and loadAchievements must run
     * before countCompletedDifficulties reads the list.
     */
    public MenuView(Context context, int screenWidth, int screenHeight) {
        super(context, screenWidth, screenHeight);
        // Registers this view for surface callbacks, which is what starts and stops the render
        // thread below.
        getHolder().addCallback(this);

        //Init
        textPaint = new Paint();
        strokePaint = new Paint();
        buttons = new ArrayList<>();
        counterBitmaps = new ArrayList<>();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Both scales are relative to a 1280 by 720 layout: a 1920 by 1080 screen gives 1.5 for
        // each, while 1280 by 800 gives widthScale 1.0 and heightScale about 1.11.
        widthScale = screenWidth / (double)1280;
        heightScale = screenHeight / (double)720;
        setFocusable(true);

        // The font comes from the app's assets and is set on both paints, so the black outline
        // traces the same glyph shapes as the fill.
        font = Typeface.createFromAsset(context.getAssets(), "SF_Collegiate_Solid.ttf");
        textPaint.setTypeface(font);
        strokePaint.setTypeface(font);

        loadAchievements();
        stats = new GameStats(context);

        //Assets
        loadAssets();

        //Achievement stuff
        selectedDifficulty = "Easy";
        difficultyIndex = 0;
        achievedCount = Achievement.countCompletedDifficulties(achievements);

        //Controllers
        soundPlayer = new SoundPlayer(context);
        musicPlayer = new MusicPlayer(context);
        musicPlayer.noOp();
    }

    /**
     * Each call moves scrollOffset one tenth of the screen width toward zero and clamps at zero,
     * so a page handed over by a swipe slides into place over several frames. With screenWidth
     * 1280 the step is 128: an offset of 1030 goes to 902, 774 and so on down to 6, then clamps to
     * 0.
     */
    @Override
    public void update() {
        //Slide the page offset back towards zero by a fixed step
        if (scrollOffset > 0) {
            scrollOffset -= screenWidth / 10;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        } else if ( scrollOffset < 0) {
            scrollOffset += screenWidth / 10;
            if (scrollOffset > 0) {
                scrollOffset = 0;
            }
        }
    }

    /**
     * Paints white, then the full-screen background, then exactly one page: achievements if
     * achievementsMode is set, otherwise stats if statsMode is set, otherwise the logo and every
     * button.
     */
    @Override
    public synchronized void render(Canvas canvas) {
        //Draw background
        canvas.drawColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(Color.RED);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);

        //Draw achievements
        if (achievementsMode) {
            // On screens narrower than 640 pixels widthScale is below 0.5 and the cast yields 0,
            // so the thickness is raised to 1.
            int strokeThickness = (int) (2 * widthScale);
            if (strokeThickness == 0) {
                strokeThickness = 1;
            }

            //Draw header
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setColor(Color.WHITE);

            final int headerHeight = (int)(heightScale * 80);
            textPaint.setTextSize(headerHeight);
            // The header is centered using its measured width, and its baseline sits at
            // headerHeight so the glyphs end just below the top edge.
            drawOutlinedText(canvas, selectedDifficulty, (int) (screenWidth / 2 - textPaint.measureText(selectedDifficulty) / 2), headerHeight, strokeThickness);

            //Draw achievements
            drawAchievements(canvas);

            //Draw counter
            drawCounter(canvas);

            //Draw dots
            int dotMargin = (int) (widthScale * 10);
            final int dotRadius = (int) (heightScale * 10);
            int dotHeight = screenHeight - dotRadius - (int) (heightScale * 10);
            // Starts at the first dot's center so the row of five dots is centered. With both
            // scales 1, radius and margin are 10, the row is 140 wide, and the centers fall at
            // 580, 610, 640, 670 and 700, with y at 700.
            int dotWidth = screenWidth / 2 - ((5 * dotRadius * 2) + (4 * dotMargin)) / 2 + dotRadius; //Start at center
            for (int i = 0; i < 5; i++) {
                // The current page's dot is filled white first; every dot then gets a black
                // outline drawn on top.
                if (i == difficultyIndex) {
                    textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    textPaint.setColor(Color.WHITE);
                    canvas.drawCircle(dotWidth, dotHeight, dotRadius, textPaint);
                }
                // The style must be reset each pass because the filled dot above switched it to
                // FILL_AND_STROKE.
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setColor(Color.BLACK);
                canvas.drawCircle(dotWidth, dotHeight, dotRadius, textPaint);
                dotWidth += (dotRadius * 2) + dotMargin;
            }
        } else if (statsMode) {
            drawStats(canvas);
       }else {
            //Draw Logo
            canvas.drawBitmap(logoBitmap, screenWidth / 2 - logoBitmap.getWidth() / 2, logoMargin, null);

            //Draw menu buttons
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).draw(canvas);
            }
        }
    }

    /**
     * Draws the text twice at the same spot: first filled with textPaint in the caller's color and
     * size, then a black outline with strokePaint sized to match, so the outline lands on top.
     * textPaint keeps the style and stroke width set here, and these carry into later draws that
     * don't reset them.
     */
    public void drawOutlinedText(Canvas canvas, String text, float x, float y, int strokeThickness) {
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(strokeThickness);
        canvas.drawText(text, x, y, textPaint);

        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeThickness);
        strokePaint.setColor(Color.BLACK);
        canvas.drawText(text, x, y, strokePaint);
    }

    /**
     * Needs widthScale and heightScale to be set already. It appends to buttons and
     * counterBitmaps, so a second call would add a second copy of every entry.
     */
    public void loadAssets() {
        logoMargin = (int) (heightScale * 20); //Adjust margins based on screen dimensions
        //Load bitmaps
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.orebuster);

        //Resize logo according to device height
        logoBitmap = Bitmap.createScaledBitmap(logoBitmap, (int)(logoBitmap.getWidth() * heightScale), (int)(logoBitmap.getHeight() * heightScale), false);

        //Menu buttons
        Bitmap newGame = BitmapFactory.decodeResource(getResources(), R.drawable.newgame);
        Bitmap newGamePressed = BitmapFactory.decodeResource(getResources(), R.drawable.newgamep);
        Bitmap achievements = BitmapFactory.decodeResource(getResources(), R.drawable.achievements);
        Bitmap achievementsPressed = BitmapFactory.decodeResource(getResources(), R.drawable.achievementsp);
        Bitmap stats = BitmapFactory.decodeResource(getResources(), R.drawable.stats);
        Bitmap statsPressed = BitmapFactory.decodeResource(getResources(), R.drawable.statsp);

        //Scale according to the smaller of the two scales
        int w;
        int h;
        // Using the smaller scale keeps each button's aspect ratio and makes it fit both
        // dimensions; at 1280 by 800, widthScale 1.0 wins and the buttons stay at their source
        // size. All six large images take the new-game image's scaled size.
        if (heightScale < widthScale) {
            w = (int) (newGame.getWidth() * heightScale);
            h = (int) (newGame.getHeight() * heightScale);
        } else {
            w = (int) (newGame.getWidth() * widthScale);
            h = (int) (newGame.getHeight() * widthScale);
        }

        newGame = Bitmap.createScaledBitmap(newGame, w, h, false);
        newGamePressed = Bitmap.createScaledBitmap(newGamePressed, w, h, false);
        achievements = Bitmap.createScaledBitmap(achievements, w, h,false);
        achievementsPressed = Bitmap.createScaledBitmap(achievementsPressed, w, h,false);
        stats = Bitmap.createScaledBitmap(stats, w, h, false);
        statsPressed = Bitmap.createScaledBitmap(statsPressed, w, h, false);

        // Buttons stack under the logo, all centered horizontally: the first top is the logo
        // height plus two margins, and each next top is the previous top plus its height plus one
        // margin. With heightScale 1 and, say, a 200-pixel logo, the first top is 240.
        MenuButton newGameButton = new MenuButton(newGame, newGamePressed, screenWidth / 2 - newGame.getWidth() / 2, logoBitmap.getHeight() + (2 * logoMargin), "newgame");
        MenuButton achievementsButton = new MenuButton(achievements, achievementsPressed, screenWidth / 2 - achievements.getWidth() / 2, newGameButton.top + newGameButton.height + logoMargin, "achievements");
        MenuButton statsButton = new MenuButton(stats, statsPressed, screenWidth / 2 - stats.getWidth() / 2, achievementsButton.top + achievementsButton.height + logoMargin, "stats");

        //Background
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gamebg);
        // The background is stretched to the exact screen size, ignoring its aspect ratio.
        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, screenWidth, screenHeight, false);

        menuX = screenWidth / 2 - newGame.getWidth() / 2;
        logoHeight = logoBitmap.getHeight();

        //Add buttons
        buttons.add(newGameButton);
        buttons.add(achievementsButton);
        buttons.add(statsButton);

        Bitmap info = BitmapFactory.decodeResource(getResources(), R.drawable.info);
        Bitmap infoPressed = BitmapFactory.decodeResource(getResources(), R.drawable.infopressed);
        Bitmap settings = BitmapFactory.decodeResource(getResources(), R.drawable.settings);
        Bitmap settingsPressed = BitmapFactory.decodeResource(getResources(), R.drawable.settingspressed);
        Bitmap help = BitmapFactory.decodeResource(getResources(), R.drawable.help);
        Bitmap helpPressed = BitmapFactory.decodeResource(getResources(), R.drawable.helppressed);

        //Scale according to the smaller of the two scales
        w = info.getWidth();
        h = info.getHeight();

        // The small icons are all sized from the info image by the smaller scale, so all three
        // come out identical in size.
        if (heightScale < widthScale) {
            w = (int) (w * heightScale);
            h = (int) (h * heightScale);
        } else {
            w = (int) (w * widthScale);
            h = (int) (h * widthScale);
        }

        info = Bitmap.createScaledBitmap(info, w,h, false);
        infoPressed = Bitmap.createScaledBitmap(infoPressed, w,h, false);
        settings = Bitmap.createScaledBitmap(settings, w,h, false);
        settingsPressed = Bitmap.createScaledBitmap(settingsPressed, w,h, false);
        help = Bitmap.createScaledBitmap(help, w,h, false);
        helpPressed = Bitmap.createScaledBitmap(helpPressed, w,h, false);

        // The icons line up along the bottom edge from left to right as help, info, settings, with
        // a right margin of two horizontal margins and one between icons. With widthScale 1 and
        // 80-pixel icons, settings sits at screenWidth minus 120, info at minus 220 and help at
        // minus 320.
        int margin = (int) (20 * heightScale);
        int horizontalMargin = (int) (20 * widthScale);
        //Set position
        MenuButton settingsButton = new MenuButton(settings, settingsPressed,
                (screenWidth - (horizontalMargin * 2) - w),
                (screenHeight - (margin) - h),
                "settings");
        MenuButton infoButton = new MenuButton(info, infoPressed,
                (screenWidth - (horizontalMargin * 3) - (w * 2)),
                (screenHeight - (margin) - h),
                "info");
        MenuButton helpButton = new MenuButton(help, helpPressed,
                (screenWidth - (horizontalMargin * 4) - (w * 3)),
                (screenHeight - (margin) - h),
                "help");
        buttons.add(settingsButton);
        buttons.add(infoButton);
        buttons.add(helpButton);

        //Asset for achievement counter
        starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star);

        //Scale achievement assets
        if (heightScale < widthScale) {
            starBitmap = Bitmap.createScaledBitmap(starBitmap, (int) (starBitmap.getWidth() * heightScale), (int) (starBitmap.getHeight() * heightScale), false);
        } else {
            starBitmap = Bitmap.createScaledBitmap(starBitmap, (int) (starBitmap.getWidth() * widthScale), (int) (starBitmap.getHeight() * widthScale), false);
        }

        achievedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.achieved);
        notAchievedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notachieved);

        //Scale achievement bitmaps according to the smaller of the two scales
        if (heightScale < widthScale) {
            achievedBitmap = Bitmap.createScaledBitmap(achievedBitmap, (int) (achievedBitmap.getWidth() * heightScale), (int) (achievedBitmap.getHeight() * heightScale), false);
            // The not-achieved icon takes the achieved icon's scaled size, so both fill the same
            // box whatever their source sizes.
            notAchievedBitmap = Bitmap.createScaledBitmap(notAchievedBitmap, achievedBitmap.getWidth(), achievedBitmap.getHeight(), false);
        } else {
            achievedBitmap = Bitmap.createScaledBitmap(achievedBitmap, (int) (achievedBitmap.getWidth() * widthScale), (int) (achievedBitmap.getHeight() * widthScale), false);
            notAchievedBitmap = Bitmap.createScaledBitmap(notAchievedBitmap, achievedBitmap.getWidth(), achievedBitmap.getHeight(), false);
        }

        //Counters
        Bitmap copperCounter = BitmapFactory.decodeResource(getResources(), R.drawable.coppercounter);
        Bitmap silverCounter = BitmapFactory.decodeResource(getResources(), R.drawable.silvercounter);
        Bitmap goldCounter = BitmapFactory.decodeResource(getResources(), R.drawable.goldcounter);
        Bitmap adamantiteCounter = BitmapFactory.decodeResource(getResources(), R.drawable.adamantitecounter);
        Bitmap mithrilCounter = BitmapFactory.decodeResource(getResources(), R.drawable.mithrilcounter);

        //Scale width and height independently
        int counterWidth = (int)(copperCounter.getWidth() * widthScale);
        int counterHeight = (int)(copperCounter.getHeight() * heightScale);
        copperCounter = Bitmap.createScaledBitmap(copperCounter, counterWidth, counterHeight, false);
        silverCounter = Bitmap.createScaledBitmap(silverCounter, counterWidth, counterHeight, false);
        goldCounter = Bitmap.createScaledBitmap(goldCounter, counterWidth, counterHeight, false);
        adamantiteCounter = Bitmap.createScaledBitmap(adamantiteCounter, counterWidth, counterHeight, false);
        mithrilCounter = Bitmap.createScaledBitmap(mithrilCounter, counterWidth, counterHeight, false);

        //Add counters to a list
        counterBitmaps.add(copperCounter);
        counterBitmaps.add(silverCounter);
        counterBitmaps.add(goldCounter);
        counterBitmaps.add(adamantiteCounter);
        counterBitmaps.add(mithrilCounter);
    }

    /**
     * Draws the rows of selectedDifficulty, and during a drag also the neighboring difficulty's
     * rows one screen width away, so both pages move together under the finger. The current page
     * is shifted by scrollOffset minus dragOffsetX. Rows step down by 120 height-scaled pixels
     * from a first baseline at 150.
     */
    public void drawAchievements(Canvas canvas) {
        int height = (int) (heightScale * 120); //Height between rows
        int startingX = achievedBitmap.getWidth() + (int) (widthScale * 120) ; //Starting x-position for first column
        int startingY = height + (int) (heightScale * 30);
        int y = startingY;
        int x, defaultX = startingX;

        // Only achievements whose difficulty matches take a row, so the row positions depend on
        // list order within each difficulty.
        for (int i = 0; i < achievements.size(); i++) {
            Achievement achievement = achievements.get(i);
            if (achievement.difficulty.equalsIgnoreCase(selectedDifficulty)) {
                x = defaultX;

                //Draw completion bitmap
                int subtractX = (int) (widthScale * 110);
                int subtractY = (int) (heightScale * 30);
                // The icon is placed 110 width-scaled pixels left of the title and 30
                // height-scaled pixels above its baseline.
                canvas.drawBitmap(achievement.achieved ? achievedBitmap : notAchievedBitmap, x - subtractX - dragOffsetX + (scrollOffset), y - subtractY, null);

                //Draw text
                if (achievement.achieved) {
                    // The title and description color depends on whether the achievement is
                    // achieved.
                    textPaint.setColor(0xFFFFD700);
                } else {
                    textPaint.setColor(0xFFC87533);
                }

                //Draw achievement name
                subtractX = (int) (widthScale * 2);
                // Raised to at least 1 for the same reason as the stroke thickness in render.
                if (subtractX == 0) subtractX = 1;
                textPaint.setTextSize((float) (heightScale * 40));
                drawOutlinedText(canvas, achievement.title, x - dragOffsetX + (scrollOffset), y, subtractX);

                //Draw description
                textPaint.setTextSize((float) (heightScale * 30));
                // The description starts at one and a half times x, which indents it to the right
                // of the title and puts its baseline a third of a row lower.
                drawOutlinedText(canvas, achievement.description, x / 2 + x - dragOffsetX + (scrollOffset), (int) (y + (height / 3)), subtractX);

                y += height;
            }
        }

        //Draw additional page we are sliding over to
        String upcoming = "";
        int newCenter = 0;
        // A positive offset means the finger moved left, revealing the next difficulty. The touch
        // handler zeroes the offset on the first and last page, and it holds the view's lock as
        // render does, so a frame never sees the index moved with the offset not yet zeroed and
        // index ± 1 stays inside the array.
        if (dragOffsetX > 0) {
            upcoming = difficulties[difficultyIndex + 1];
            newCenter = screenWidth;
        } else if (dragOffsetX < 0) {
            upcoming = difficulties[difficultyIndex - 1];
            newCenter = -screenWidth;
        }

        // upcoming stays empty when dragOffsetX is zero, so without a drag only the current page
        // is drawn.
        if (!upcoming.equalsIgnoreCase("")) {
            height = (int) (heightScale * 120); //Height between rows
            startingX = achievedBitmap.getWidth() + (int) (widthScale * 120) ; //Starting x-position for first column
            startingY = height + (int) (heightScale * 30);
            y = startingY;
            // The neighbor page starts one screen width to the right or left, and subtracting
            // dragOffsetX brings it in by the distance the current page moves out. Dragging 300
            // pixels left on a 1280-wide screen puts its first column 980 pixels right of the
            // normal position.
            x = defaultX = startingX + newCenter;

            for (int i = 0; i < achievements.size(); i++) {
                Achievement achievement = achievements.get(i);
                if (achievement.difficulty.equalsIgnoreCase(upcoming)) {
                    x = defaultX;

                    //Draw completion bitmap
                    int subtractX = (int) (widthScale * 110);
                    int subtractY = (int) (heightScale * 30);
                    canvas.drawBitmap(achievement.achieved ? achievedBitmap : notAchievedBitmap, (x - subtractX) - dragOffsetX, y - subtractY, null);

                    //Draw text
                    if (achievement.achieved) {
                        textPaint.setColor(0xFFFFD700);
                    } else {
                        textPaint.setColor(0xFFC87533);
                    }

                    //Draw achievement name
                    subtractX = (int) (widthScale * 2);
                    if (subtractX == 0) subtractX = 1;
                    textPaint.setTextSize((float) (heightScale * 40));
                    drawOutlinedText(canvas, achievement.title, x - dragOffsetX, y, subtractX);

                    //Draw description
                    textPaint.setTextSize((float) (heightScale * 30));
                    drawOutlinedText(canvas, achievement.description, startingX / 2 + x - dragOffsetX, (int) (y + (height / 3)), subtractX);

                    y += height;
                }
            }
        }
    }

    /**
     * Each status is stored under difficulty + index. A key that is missing reads as not achieved.
     */
    public void loadAchievements() {
        // Reassigns the list, then overwrites each entry's achieved flag from the preferences file
        // named achievements.
        achievements = Achievement.createAll();

        //Load shared preferences to load achievement status
        SharedPreferences prefs = getContext().getSharedPreferences("achievements", Context.MODE_PRIVATE);
        for (int i = 0; i < achievements.size(); i++) {
            Achievement achievement = achievements.get(i);
            // The key is the difficulty text joined with the index, so an Easy achievement with
            // index 3 reads the key Easy3.
            achievement.achieved = prefs.getBoolean(achievement.difficulty + achievement.index, false);
        }
    }

    /**
     * Draws the star in the bottom-right corner, inset by 30 width-scaled pixels on both axes,
     * with achievedCount to its left. The number's left edge is two margins left of the star, and
     * its baseline is one font height below the star's top.
     */
    public void drawCounter(Canvas canvas) {
        int counterWidth = starBitmap.getWidth();
        int counterHeight = starBitmap.getHeight();
        int marginX = (int) (widthScale * 30);
        int marginY = (int) (widthScale * 30);

        int x = screenWidth - counterWidth - marginX;
        int y = screenHeight - counterHeight - marginY;

        //Draw achievement star
        canvas.drawBitmap(starBitmap, x, y, null);

        //Font size scales with the screen width
        int height = (int) (90 * widthScale);
        textPaint.setColor(0xFFFFD700);
        textPaint.setTextSize(height);

        //Draw counter
        String achievementText = "" + achievedCount;
        drawOutlinedText(canvas, achievementText, x - (marginX * 2), y + height, (int) (3 * widthScale));
    }

    /**
     * Lays out a centered title and high score, then a left column of the five ore counters
     * starting at a quarter of the screen width, and a right column of four totals three counter
     * widths further right. The right column's first baseline and its step both match the counter
     * text, so each total lines up with one of the first four counter rows.
     */
    public void drawStats(Canvas canvas) {
        int strokeThickness = (int) (2 * widthScale);
        if (strokeThickness == 0) {
            strokeThickness = 1;
        }

        //Draw header
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(Color.WHITE);

        final int headerHeight = (int)(heightScale * 120);
        textPaint.setTextSize(headerHeight);
        String statisticsText = "Statistics";
        drawOutlinedText(canvas, statisticsText, (int) (screenWidth / 2 - textPaint.measureText(statisticsText) / 2), headerHeight, strokeThickness);

        //Set up some margin values
        int margin = (int) (heightScale * 30);
        int offset = (int) (heightScale * 50);
        // With heightScale 1, the title baseline is at 120 and the high score baseline at 200, and
        // the counters start at 230.
        int textHeight = headerHeight + margin + offset;

        //Draw highest score
        textPaint.setTextSize(offset);
        String highestScoreTxt = "High Score: " + stats.score;
        drawOutlinedText(canvas, highestScoreTxt, (int) (screenWidth / 2 - textPaint.measureText(highestScoreTxt) / 2), textHeight, strokeThickness);

        //Draw ore total
        textHeight += margin;
        //Draw ore counters with their totals
        Bitmap bmp = counterBitmaps.get(0);
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // offset is reused here as a small downward nudge for the counter text; the right column
        // later uses this value, not the earlier 50.
        offset = (int) (13 * heightScale);

        int x = screenWidth / 4;
        int y = textHeight;

        textPaint.setTextSize((int) (40 * heightScale));

        for (int i = 0; i < counterBitmaps.size(); i++) {
            bmp = counterBitmaps.get(i);
            canvas.drawBitmap(bmp, x, y, null);

            String oreText = "";
            if (i == 0) {
                oreText = "" + stats.copper;
                // Each count is right-aligned to end 1.3 counter widths from the image's left
                // edge, so numbers of any length end at the same x.
                drawOutlinedText(canvas, oreText, (int)(x + (width * 1.3) - textPaint.measureText(oreText)), y + offset + (height / 2), strokeThickness);
            } else if (i == 1) {
                oreText = "" + stats.silver;
                drawOutlinedText(canvas, oreText, (int)(x + (width * 1.3) - textPaint.measureText(oreText)), y + offset + (height / 2), strokeThickness);
            } else if (i == 2) {
                oreText = "" + stats.gold;
                drawOutlinedText(canvas, oreText, (int)(x + (width * 1.3) - textPaint.measureText(oreText)), y + offset + (height / 2), strokeThickness);
            } else if (i == 3) {
                oreText = "" + stats.adamantite;
                drawOutlinedText(canvas, oreText, (int)(x + (width * 1.3) - textPaint.measureText(oreText)), y + offset + (height / 2), strokeThickness);
            } else if (i == 4) {
                oreText = "" + stats.mithril;
                drawOutlinedText(canvas, oreText, (int)(x + (width * 1.3) - textPaint.measureText(oreText)), y + offset + (height / 2), strokeThickness);
            }
            // Each counter row is one counter height plus one margin below the last.
            y += height + margin;
        }

        //Statistics side of page
        textHeight += (height / 2) + offset;
        String highestLevelTxt = "Highest Level: " + stats.level;

        //Place the statistics three counter widths right of the counters
        drawOutlinedText(canvas, highestLevelTxt, x + (width * 3), textHeight, strokeThickness);

        textHeight += height + margin;
        int totalSeconds = stats.time;
        // For example, 3725 seconds shows as 1:2:05, and 90000 seconds as 25:0:00.
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        String totalTime = "Total Time: " + String.format("%d:%d:%02d",hours, minutes, seconds);
        drawOutlinedText(canvas, totalTime, x + (width * 3), textHeight, strokeThickness);

        textHeight += height + margin;
        String mostMined = "Most Points Gained: " + stats.points;
        drawOutlinedText(canvas, mostMined, x + (width * 3), textHeight, strokeThickness);

        textHeight += height + margin;
        String largestAmount = "Highest Amount Cleared: " + stats.amount;
        drawOutlinedText(canvas, largestAmount, x + (width * 3), textHeight, strokeThickness);
    }

    /**
     * Down records the start point and presses the buttons under it; move updates the drag on the
     * achievements page; up either fires the button released on or completes a swipe. Returning
     * true consumes the event, so the rest of the gesture keeps arriving here.
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //Save position for swiping
            downX = x;
            downY = y;

            //Press touched buttons
            if (menuMode) {
                for (int i = 0; i < buttons.size(); i++) {
                    MenuButton button = buttons.get(i);
                    // Nothing makes presses exclusive: every button containing the point is
                    // pressed and plays its own pop.
                    if (button.contains(x, y)) {
                        button.setPressed(true);
                        soundPlayer.playPop();
                    }
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //Drag logic
            if (achievementsMode) {
                // Positive when the finger moves left, which is the direction that reveals the
                // next difficulty.
                dragOffsetX = downX - x;
                dragOffsetY = downY - y;
                //Limit endpoints
                if ((difficultyIndex == 4 && dragOffsetX > 0) || (difficultyIndex == 0 && dragOffsetX < 0)) {
                    dragOffsetX = 0;
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (menuMode) {
                for (int i = 0; i < buttons.size(); i++) {
                    MenuButton button = buttons.get(i);
                    // Acts only if the release point is inside a button that was pressed on down,
                    // so sliding off a button before lifting cancels it.
                    if (button.contains(x, y) && button.pressed) {
                        //Trigger actions
                        if (button.label.equals("newgame")) {
                            // Each launch starts the target activity and finishes the hosting one;
                            // the cast requires the view's context to be an Activity.
                            Intent intent = new Intent(getContext().getApplicationContext(), BoxBusterActivity.class);
                            getContext().startActivity(intent);
                            ((Activity) getContext()).finish();
                        } else if (button.label.equals("stats")) {
                            menuMode = false;
                            statsMode = true;
                        } else if (button.label.equals("achievements")) {
                            menuMode = false;
                            achievementsMode = true;
                        } else if (button.label.equals("settings")) {
                            Intent intent = new Intent(getContext().getApplicationContext(), SettingsActivity.class);
                            getContext().startActivity(intent);
                            ((Activity) getContext()).finish();
                        } else if (button.label.equals("help")) {
                            Intent intent = new Intent(getContext().getApplicationContext(), HelpActivity.class);
                            getContext().startActivity(intent);
                            ((Activity) getContext()).finish();
                        } else if (button.label.equals("info")) {
                            Intent intent = new Intent(getContext().getApplicationContext(), InfoActivity.class);
                            getContext().startActivity(intent);
                            ((Activity) getContext()).finish();
                        }
                    }

                    // Every button is released whether or not it fired, so no pressed image
                    // lingers.
                    button.setPressed(false);
                }
            } else if (achievementsMode) {
                //Check if we should complete swipe to next page
                float diff = 100;

                // The swipe threshold is 100 pixels scaled by width; a shorter drag just snaps
                // back when the offsets are cleared below.
                diff *= widthScale;
                if (Math.abs(dragOffsetX) > diff) {
                    if (dragOffsetX > 0) {
                        if (difficultyIndex < 4) {
                            // Set so that the new current page starts where the neighbor page was
                            // drawn at release. With width 1280 and a 250-pixel drag it is 1030,
                            // and update then slides it to zero.
                            scrollOffset = (int) (screenWidth - dragOffsetX);
                            difficultyIndex++;
                            selectedDifficulty = difficulties[difficultyIndex];
                        }
                    } else if (dragOffsetX < 0){
                        if (difficultyIndex > 0) {
                            scrollOffset = (int) (-screenWidth - dragOffsetX);
                            difficultyIndex--;
                            selectedDifficulty = difficulties[difficultyIndex];
                        }
                    }
                }

                // Clearing the drag means the next frame draws no neighbor page.
                dragOffsetX = 0;
                dragOffsetY = 0;
            }
        }

        return true;
    }

    /**
     * Size changes are ignored; the layout keeps the dimensions passed to the constructor.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A new GameThread is built around this view and its holder each time the surface appears, and
     * setRunning(true) is called before start.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        musicPlayer.noOp();

        renderThread = new GameThread(getHolder(), this);
        renderThread.setRunning(true);
        renderThread.start();
    }

    /**
     * Stops the music, then clears the running flag and joins the render thread, retrying whenever
     * join is interrupted, so the method returns only after the thread has ended.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        musicPlayer.stop();
        //Attempt to stop thread loop
        boolean retry = true;

        while(retry) {
            try {
                renderThread.setRunning(false);
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {

            }
        }
    }
}
