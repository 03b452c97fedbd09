/*
 * Draws a vertical strip of '#' and A–Z in equal-height cells and maps a finger's Y position to
 * one cell. onDraw recomputes the cell height from the current view size, and onTouchEvent uses it
 * to turn Y into an index. updateTouchIndex stores that index, redraws so the touched letter turns
 * gray, and reports each newly entered valid letter to the listener; lifting the finger resets the
 * index to -1.
 */
package com.bm.dingdong.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bm.dingdong.R;

/**
 * 
 * 描述:快速索引条
 */
public class FastIndexBar extends View{

	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	private static final char[] CHARS = LETTERS.toCharArray();
	
	private Paint	cyanPaint;
	private Paint	grayPaint;
	private Rect	textRect;
	
	private float	cellHeight;				//每格字母高度 
	private int		myWidth;				//控件宽度
	/**
	 * -1 means no letter is touched; indexes outside 0..26 are stored but match no letter, so
	 * nothing is highlighted.
	 */
	int 	touchIndex = -1;
	OnCharSelectedListener ocsl;
	public void setOnCharSelectedListener(OnCharSelectedListener ocsl) {
		this.ocsl = ocsl;
	}
	
	public FastIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public FastIndexBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FastIndexBar(Context context) {
		this(context, null);
	}

	private void init() {
		
		cyanPaint = getTextPaint(Color.CYAN);
		grayPaint = getTextPaint(Color.GRAY);
		textRect = new Rect();
	}

	private Paint getTextPaint(int color) {
		
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size));
		return p;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		initValue();
		
		canvas.drawColor(Color.TRANSPARENT);
		
		//画每一个字母
		for (int i = 0; i < CHARS.length; i++) {
			
			Paint p = (i == touchIndex ? grayPaint : cyanPaint);
			
			//测量文本高宽
			//获取文字大小
			p.getTextBounds(CHARS, i, 1, textRect);
			
			// Integer division centers the glyph horizontally, and y is the baseline that centers
			// the glyph's bounds vertically in cell i.
			float x = myWidth / 2 - textRect.width() / 2;
			float y = cellHeight / 2 + textRect.height() / 2 + i * cellHeight;
			
			canvas.drawText(CHARS, i, 1, x, y, p);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// With a height of 540, cellHeight is 20, so y=45 gives index 2, which is 'B';
				// y=-5 truncates toward zero to index 0.
				updateTouchIndex((int)(event.getY() / cellHeight));
				break;
			
			case MotionEvent.ACTION_UP:
				updateTouchIndex(-1);
				break;
		}
		
		// Returning true keeps MOVE and UP events arriving after DOWN.
		return true;
	}

	private void updateTouchIndex(int touchIndex) {
		
		// The listener fires only when the index changes, so moving within one cell reports its
		// letter once.
		if (this.touchIndex != touchIndex) {
			
			this.touchIndex = touchIndex;
			//重绘界面
			invalidate();
			//判断触摸下标是否有效，如果有效回调接口
			if (ocsl != null && this.touchIndex >= 0 && this.touchIndex < CHARS.length)
				ocsl.onCharSelected(CHARS[this.touchIndex]);
		}
	}

	private void initValue() {
		
		cellHeight = 1.0f * getHeight() / CHARS.length;
		myWidth = getWidth();
	}

	public interface OnCharSelectedListener{
		
		void onCharSelected(char c);
	}
}
