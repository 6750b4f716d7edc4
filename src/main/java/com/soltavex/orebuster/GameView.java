/*
 * Base for screens that GameThread drives, calling update then render with the locked canvas each
 * tick.
 */
package com.soltavex.orebuster;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceView;

public abstract class GameView extends SurfaceView {
    public GameView(Context context, int w, int h) {
        super(context);
    }

    public abstract void update();
    public abstract void render(Canvas canvas);
}
