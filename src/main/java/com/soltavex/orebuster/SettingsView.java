/*
 * Shows a settings screen whose music and sound toggles are stored as booleans in the "audio"
 * preferences, the keys MusicPlayer and SoundPlayer read when constructed. Layout is scaled from a
 * 1280 by 720 reference. A GameThread started in surfaceCreated calls the empty update and render
 * each tick, so the screen only redraws current state. onTouchEvent changes that state: a down
 * marks buttons pressed, and an up toggles a setting. surfaceDestroyed stops and joins that
 * thread.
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

import java.util.ArrayList;

public class SettingsView extends GameView implements SurfaceHolder.Callback {

    private static final String TAG = Game.class.getSimpleName();
    GameThread renderThread;

    int width;
    int height;
    double scaleX;
    double scaleY;
    Bitmap background;
    float touchDownX;
    float touchDownY;
    Typeface font;
    Paint textPaint = new Paint();
    Paint outlinePaint = new Paint();
    ArrayList<MenuButton> buttons = new ArrayList<MenuButton>();

    int spacing;
    int textSize;

    boolean soundOn;
    boolean musicOn;

    public SettingsView(Context context, int w, int h) {
        super(context, w, h);
        getHolder().addCallback(this);
        width = w;
        height = h;
        // Scale factors are measured against the 1280x720 reference; for example, a 1920x1080
        // screen gives 1.5 for both, and a 1280x800 one gives 1.0 and about 1.11.
        scaleX = width / 1280.0;
        scaleY = height / 720.0;

        setFocusable(true);
        font = Typeface.createFromAsset(context.getAssets(), "SF_Collegiate_Solid.ttf");
        textPaint.setTypeface(font);
        outlinePaint.setTypeface(font);
        SharedPreferences audio = context.getSharedPreferences("audio", Context.MODE_PRIVATE);
        soundOn = audio.getBoolean("sound", true);
        musicOn = audio.getBoolean("music", true);
        // Title size and gap follow the height, e.g. 180 and 60 at 1080 pixels high. Both must be
        // set before loadButtons, which places buttons from them.
        textSize = (int)(120 * scaleY);
        spacing = (int)(40 * scaleY);
        loadButtons();
    }

    /**
     * Empty because nothing animates; state changes only in onTouchEvent, and render redraws it
     * every tick.
     */
    @Override
    public void update() {

    }

    @Override
    public void render(Canvas canvas) {
        // For example, a 480-pixel-wide screen gives scaleX 0.375 and a product of 0.75, which the
        // int cast turns into 0.
        int strokeWidth = (int)(2.0 * scaleX);
        if (strokeWidth == 0) { //rounded down to zero by scaling
            strokeWidth = 1;
        }
        canvas.drawBitmap(background, 0, 0, null);

        //paint the title
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(Color.WHITE);
        // Size is set before measureText so that the centring on the next line uses the drawn
        // size. The x position is half the screen minus half the text width, and the baseline sits
        // spacing/2 below textSize.
        textPaint.setTextSize(textSize);
        drawOutlinedText(canvas, "Settings", (int)(width / 2 - textPaint.measureText("Settings") / 2.0f), textSize + spacing / 2, strokeWidth);

        for (int i = 0; i < buttons.size(); i++) {
            MenuButton mb = buttons.get(i);
            Bitmap bmp;
            // The pressed image doubles as the on state: a toggle shows it while its setting is on
            // and the normal image while off, whatever the touch press. Other labels draw
            // themselves.
            if (mb.label.equalsIgnoreCase("music")) {
                if (musicOn == false) {
                    bmp = mb.normalImage;
                }
                else {
                    bmp = mb.pressedImage;
                }
            }
            else if (mb.label.equalsIgnoreCase("sound")) {
                if (soundOn == false) {
                    bmp = mb.normalImage;
                }
                else {
                    bmp = mb.pressedImage;
                }
            }
            else {
                mb.draw(canvas);
                continue;
            }
            canvas.drawBitmap(bmp, mb.left, mb.top, null);
        }
    }

    /**
     * Draws the text filled in textPaint's current colour, then the same text again as a black
     * stroke of matching size on top, giving an outline. It leaves textPaint in FILL_AND_STROKE
     * with the given stroke width.
     */
    public void drawOutlinedText(Canvas canvas, String text, float textX, float textY, int strokeWidth) {
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(strokeWidth);
        canvas.drawText(text, textX, textY, textPaint);
        outlinePaint.setTextSize(textPaint.getTextSize());
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setColor(Color.BLACK);
        canvas.drawText(text, textX, textY, outlinePaint);
    }

    public void loadButtons() {
        // The background is stretched to the full screen without keeping its aspect ratio.
        background = BitmapFactory.decodeResource(getResources(), R.drawable.gamebg);
        background = Bitmap.createScaledBitmap(background, width, height, false);

        Bitmap musicoffbmp = BitmapFactory.decodeResource(getResources(), R.drawable.musicoff);
        Bitmap musiconbmp = BitmapFactory.decodeResource(getResources(), R.drawable.musicon);
        Bitmap soundoffbmp = BitmapFactory.decodeResource(getResources(), R.drawable.soundoff);
        Bitmap soundonbmp = BitmapFactory.decodeResource(getResources(), R.drawable.soundon);
        Bitmap removeadsbmp = BitmapFactory.decodeResource(getResources(), R.drawable.removeads);
        Bitmap removeadspressedbmp = BitmapFactory.decodeResource(getResources(), R.drawable.removeadspressed);

        int buttonWidth;
        int buttonHeight;
        // For example, at 1280x800 scaleX 1.0 is smaller than scaleY 1.11, so buttons scale by
        // 1.0; using the smaller factor keeps their proportions and fits both directions.
        if (scaleY < scaleX) { //limiting factor is screen height
            buttonWidth = (int)(musicoffbmp.getWidth() * scaleY);
            buttonHeight = (int)(musicoffbmp.getHeight() * scaleY);
        } else {
            buttonWidth = (int)(musicoffbmp.getWidth() * scaleX);
            buttonHeight = (int)(musicoffbmp.getHeight() * scaleX);
        }

        // All six images get the size derived from the music-off image.
        musicoffbmp = Bitmap.createScaledBitmap(musicoffbmp, buttonWidth, buttonHeight, false);
        musiconbmp = Bitmap.createScaledBitmap(musiconbmp, buttonWidth, buttonHeight, false);
        soundoffbmp = Bitmap.createScaledBitmap(soundoffbmp, buttonWidth, buttonHeight, false);
        soundonbmp = Bitmap.createScaledBitmap(soundonbmp, buttonWidth, buttonHeight, false);
        removeadsbmp = Bitmap.createScaledBitmap(removeadsbmp, buttonWidth, buttonHeight, false);
        removeadspressedbmp = Bitmap.createScaledBitmap(removeadspressedbmp, buttonWidth, buttonHeight, false);

        // Buttons are centred and stacked below the title. At 720 pixels high the first top is 120
        // + 80 = 200, and each next one moves down by the previous height plus spacing.
        int buttonX = width / 2 - musicoffbmp.getWidth() / 2;
        int buttonY = textSize + spacing * 2;
        MenuButton musicButton = new MenuButton(musicoffbmp, musiconbmp, buttonX, buttonY, "music");
        buttonY += musicButton.height + spacing;
        MenuButton soundButton = new MenuButton(soundoffbmp, soundonbmp, buttonX, buttonY, "sound");
        buttonY += soundButton.height + spacing;
        new MenuButton(removeadsbmp, removeadspressedbmp, buttonX, buttonY, "removeads");
        buttons.add(musicButton);
        buttons.add(soundButton);
    }

    /**
     * commit writes synchronously, so the value is stored before returning; audio players already
     * built keep the flag they read.
     */
    public void saveMusicSetting() {
        SharedPreferences audio = getContext().getSharedPreferences("audio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = audio.edit();
        editor.putBoolean("music", musicOn);
        editor.commit();
    }

    public void saveSoundSetting() {
        SharedPreferences audio = getContext().getSharedPreferences("audio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = audio.edit();
        editor.putBoolean("sound", soundOn);
        editor.commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float touchX = e.getX();
        float touchY = e.getY();

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = touchX;
            touchDownY = touchY;
            for (int i = 0; i < buttons.size(); i++) {
                MenuButton mb = buttons.get(i);
                if (mb.contains(touchX, touchY)) {
                    mb.setPressed(true);
                }
            }
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < buttons.size(); i++) {
                MenuButton mb = buttons.get(i);
                // A toggle fires only when the up lands on a button that was also under the down,
                // so sliding from one button onto another changes nothing.
                if (mb.contains(touchX, touchY)) {
                    if (mb.pressed) { //press started on this button
                        if (mb.label.equals("music")) {
                            if (musicOn) {
                                musicOn = false;
                            }
                            else {
                                musicOn = true;
                            }
                            saveMusicSetting();
                        }
                        else if (mb.label.equals("sound")) {
                            if (soundOn) {
                                soundOn = false;
                            }
                            else {
                                soundOn = true;
                            }
                            saveSoundSetting();
                        }
                        else if (mb.label.equals("removeads")) {

                        }
                    }
                }
                // Every button is reset on each up, hit or not, so no press carries into the next
                // gesture.
                mb.setPressed(false);
            }
        }
        return true;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A new thread is made each time because a finished Thread cannot be started again.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        renderThread = new GameThread(getHolder(), this);
        renderThread.setRunning(true);
        renderThread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Retries the join until it completes, ignoring interrupts, so the thread has stopped
        // drawing before the surface goes away.
        boolean retry = true;
        while (retry == true) {
            try {
                renderThread.setRunning(false);
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {

            }
        }
    }


}
