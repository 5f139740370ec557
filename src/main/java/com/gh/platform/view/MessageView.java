/*
 * Draws a red circle holding the count in white at the top-right corner, over the normal text and
 * sized from the text size. setCount turns the mark on only for positive counts.
 */
package com.gh.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The member center's messages button: a red mark with the number of unread messages.
 */
public class MessageView extends TextView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	/**
	 * The mark can be hidden while count keeps its value, and getCount then reports 0; turning it
	 * on with a count of 0 draws "0".
	 */
	private boolean paintMessage;

	public MessageView(Context context) {
		this(context, null);
	}

	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setCount(int count) {
		this.count = count;
		setPaintMessage(count > 0);
	}

	public int getCount() {
		return paintMessage ? count : 0;
	}

	public void setPaintMessage(boolean paintMessage) {
		this.paintMessage = paintMessage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!paintMessage) {
			return;
		}
		// With a 20 px text size, r is 12, so the circle's centre is 12 px from the top and right
		// edges and it touches both; the digits are 16 px.
		float r = getTextSize() * 0.6f;
		float cx = getWidth() - r;
		float cy = r;
		paint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getTextSize() * 0.8f);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// and centres the digits on cy.
		canvas.drawText(String.valueOf(count), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
