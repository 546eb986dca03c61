package com.torrera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts with the chosen one in the middle. Dragging turns it round (after the last
 * text comes the first again); letting go settles on the text nearest the middle and tells the
 * onSelectListener.
 */
public class RollerView extends View {

	/** Rows shown at once: the chosen one and two on each side. */
	private static final int VISIBLE_ROWS = 5;
	/** Height of a row when the layout leaves it open, in dp. */
	private static final int ROW_HEIGHT_DP = 40;

	private List<String> data = new ArrayList<String>();
	/** Index of the text in the middle. */
	private int selected = 0;
	/** How far the wheel is dragged from the middle text, in pixels (down is positive). */
	private float offset = 0;
	private float lastY;
	private onSelectListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RollerView(Context context) {
		super(context);
		init();
	}

	public RollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RollerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Texts of the wheel; the middle keeps its index where the new texts have it. */
	public void setData(List<String> data) {
		this.data = new ArrayList<String>(data);
		if (selected >= this.data.size()) {
			selected = Math.max(this.data.size() - 1, 0);
		}
		offset = 0;
		invalidate();
	}

	/** Turns the wheel to the text, without telling the listener; unknown texts are ignored. */
	public void setSelected(String text) {
		int index = data.indexOf(text);
		if (index >= 0) {
			selected = index;
			offset = 0;
			invalidate();
		}
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	private int rowHeight() {
		return Math.max(getHeight() / VISIBLE_ROWS, 1);
	}

	private int wrap(int index) {
		int size = data.size();
		return ((index % size) + size) % size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (ROW_HEIGHT_DP * VISIBLE_ROWS * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data.isEmpty()) {
			return;
		}
		int rowHeight = rowHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		int half = VISIBLE_ROWS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			float y = centerY + i * rowHeight + offset;
			// Rows grow smaller and paler away from the middle.
			float distance = Math.min(Math.abs(y - centerY) / (rowHeight * (half)), 1f);
			paint.setTextSize(rowHeight * (0.6f - 0.25f * distance));
			paint.setColor(Color.argb((int) (255 * (1f - 0.7f * distance)), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(data.get(wrap(selected + i)), x, y - (fm.ascent + fm.descent) / 2,
					paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			int rowHeight = rowHeight();
			// Dragged down past half a row: the text above comes to the middle, and so on.
			while (offset > rowHeight / 2f) {
				selected = wrap(selected - 1);
				offset -= rowHeight;
			}
			while (offset < -rowHeight / 2f) {
				selected = wrap(selected + 1);
				offset += rowHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			if (listener != null) {
				listener.onSelect(data.get(selected));
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Told the text the wheel settled on. */
	public interface onSelectListener {
		public void onSelect(String text);
	}
}
