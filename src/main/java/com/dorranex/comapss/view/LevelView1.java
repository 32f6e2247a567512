/*
 * Draws a ball bitmap at the public bubbleX and bubbleY coordinates. These start at the center of
 * the default display, and other code can change them before a redraw.
 */
package com.dorranex.comapss.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dorranex.nine.compass.R;

public class LevelView1 extends View {
	private Context mContext;
	private Display display;

	/**
	 * Field initializers run before the constructor body, so bubble is already decoded when the
	 * centering is computed.
	 */
	public Bitmap back = BitmapFactory.decodeResource(getResources(),
			R.drawable.center1);
	public Bitmap bubble = BitmapFactory.decodeResource(getResources(),
			R.drawable.ball);

	public LevelView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		// This gives the top-left corner: a 1080-pixel-wide display and a 100-pixel-wide bubble
		// give bubbleX = 540 - 50 = 490.
		bubbleX = display.getWidth() / 2 - bubble.getWidth() / 2;
		bubbleY = display.getHeight() / 2 - bubble.getHeight() / 2;
	}

	public int bubbleX;
	public int bubbleY;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bubble, bubbleX, bubbleY, null);
	}
}
