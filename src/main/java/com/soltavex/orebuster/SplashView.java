/*
 * Draws a static credits splash over a background scaled to the screen. Text sizes and margins
 * come from the screen's ratio to a 1280x720 layout, and the logo keeps its aspect by using the
 * smaller factor. Creating the surface starts a GameThread bound to this view, and destroying it
 * stops and joins that thread. update does nothing and every touch is consumed.
 */
package com.soltavex.orebuster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class SplashView extends GameView implements
		SurfaceHolder.Callback {
	private static final String TAG = Game.class.getSimpleName();

	GameThread thread;
	Bitmap background;
	Bitmap logo;
	Paint textPaint=new Paint();
	Paint strokePaint=new Paint();
	Typeface typeface;
	int width, height;
	double scaleX;
	double scaleY;

	public SplashView(Context context, int screenWidth, int screenHeight) {
		super(context, screenWidth, screenHeight);
		getHolder().addCallback(this);
		this.width = screenWidth;
		this.height = screenHeight;
		scaleX=width/1280.;
		scaleY=height/720.;
		setFocusable(true);
		typeface=Typeface.createFromAsset(context.getAssets(),"SF_Collegiate_Solid.ttf");
		textPaint.setTypeface(typeface);
		strokePaint.setTypeface(typeface);
		loadImages();
	}

	@Override
	public void update() {}

	@Override
	synchronized public void render(Canvas canvas) {
		// On a 1920x1080 screen scaleY is 1.5, so the margin is 60 and the first baseline lands at
		// 60+120=180 px. Each later line adds the margin plus its own text height.
		int textMargin=(int) (scaleY*40);
		int stroke=(int) (scaleX*2);
		// Truncation gives 0 on screens narrower than 640 px, where scaleX is under 0.5, so the
		// outline is forced to at least 1 px.
		if(stroke==0) stroke=1;

		canvas.drawBitmap(background, 0, 0, null);
		
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize((int)(scaleY*80));
		float textWidth=textPaint.measureText("Created By");
		int x=(int) (width/2-textWidth/2);
		int y=textMargin+(int)(scaleY*80);
		drawOutlinedText(canvas, "Created By", x, y, stroke);

		x=(width-logo.getWidth())/2;
		y+=textMargin;
		canvas.drawBitmap(logo, x, y, null);
		
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize((int)(scaleY*80));
		textWidth=textPaint.measureText("MUSIC");
		x=(int) (width/2-textWidth/2);
		y+=textMargin+logo.getHeight()+(int)(scaleY*80);
		drawOutlinedText(canvas, "MUSIC", x, y, stroke);

		textPaint.setTextSize((int)(scaleY*60));
		textWidth=textPaint.measureText("Sample Artist - CauseWay - www.music.example");
		x=(int) (width/2-textWidth/2);
		y+=textMargin+(int)(scaleY*60);
		drawOutlinedText(canvas, "Sample Artist - CauseWay - www.music.example", x, y, stroke);
	}
	
	public void drawOutlinedText(Canvas canvas, String text, float x, float y, int strokeWidth) {
		// The text is painted twice at the same spot: first a white fill from textPaint, then a
		// black outline from strokePaint. strokePaint first copies textPaint's size so the outline
		// lines up.
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setStrokeWidth(strokeWidth);
		canvas.drawText(text, x, y, textPaint);
		strokePaint.setTextSize(textPaint.getTextSize());
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(Color.BLACK);
		canvas.drawText(text, x, y, strokePaint);
	}

	public void loadImages() {
		background= BitmapFactory.decodeResource(getResources(), R.drawable.gamebg);
		background=Bitmap.createScaledBitmap(background, width, height, false);
		logo= BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		// Scale the logo by the smaller of the two axis factors
		if(scaleY < scaleX) {
			logo=Bitmap.createScaledBitmap(logo, (int)(logo.getWidth()*scaleY), (int)(logo.getHeight()*scaleY), false);
		} else {
			logo=Bitmap.createScaledBitmap(logo, (int)(logo.getWidth()*scaleX), (int)(logo.getHeight()*scaleX), false);
		}
	}

	@Override
	synchronized public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread = new GameThread(getHolder(), this);
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Retries after an interrupt, so the method returns only once the thread has ended.
		while (retry) {
			try {
				thread.setRunning(false);
				thread.join();
				retry = false;
			} catch (InterruptedException e) {}
		}
	}
}
