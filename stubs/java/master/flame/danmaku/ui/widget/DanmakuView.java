/*
 * Stand-in for DanmakuFlameMaster (scrolling comments renderer, not served here):
 * only the members the app calls, drawing plain scrolling text.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** Draws each comment from its time on, moving right to left across the view. */
public class DanmakuView extends View implements IDanmakuView {
	private static final long DURATION = 8000;
	private final List<BaseDanmaku> danmakus = new ArrayList<BaseDanmaku>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DrawHandler.Callback callback;
	private long startTime = -1;

	public DanmakuView(Context context) {
		super(context);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		this.callback = callback;
	}

	@Override
	public void prepare(BaseDanmakuParser parser) {
		synchronized (danmakus) {
			danmakus.addAll(parser.getDanmakus());
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.prepared();
				}
			}
		});
	}

	@Override
	public void start() {
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	/**
	 * Does nothing in this stub, unlike the library's view, which draws a frames-per-second
	 * counter when asked.
	 */
	@Override
	public void showFPS(boolean show) {
	}

	/**
	 * Ignored here; the library's view turns its drawing cache on or off with this.
	 */
	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
	}

	@Override
	public long getCurrentTime() {
		return startTime < 0 ? 0 : SystemClock.uptimeMillis() - startTime;
	}

	@Override
	public void addDanmaku(BaseDanmaku danmaku) {
		synchronized (danmakus) {
			danmakus.add(danmaku);
		}
		postInvalidate();
	}

	/** The comments on screen at the current time. */
	public List<BaseDanmaku> getShown() {
		List<BaseDanmaku> shown = new ArrayList<BaseDanmaku>();
		long now = getCurrentTime();
		float duration = DURATION / DanmakuGlobalConfig.DEFAULT.scrollSpeedFactor * 4;
		synchronized (danmakus) {
			for (BaseDanmaku d : danmakus) {
				if (startTime >= 0 && d.time <= now && now - d.time < duration) {
					shown.add(d);
				}
			}
		}
		int max = DanmakuGlobalConfig.DEFAULT.maximumNumsInScreen;
		return max > 0 && shown.size() > max ? shown.subList(shown.size() - max, shown.size()) : shown;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = getCurrentTime();
		float duration = DURATION / DanmakuGlobalConfig.DEFAULT.scrollSpeedFactor * 4;
		int line = 0;
		for (BaseDanmaku d : getShown()) {
			paint.setTextSize(d.textSize);
			paint.setColor(d.textColor);
			paint.setAlpha(DanmakuGlobalConfig.DEFAULT.transparency);
			float width = paint.measureText(d.text);
			float x = getWidth() - (getWidth() + width) * (now - d.time) / duration;
			float y = (line % 4 + 1) * (d.textSize + d.padding);
			canvas.drawText(d.text, x, y, paint);
			line++;
		}
		if (startTime >= 0) {
			postInvalidateDelayed(40);
		}
	}
}
