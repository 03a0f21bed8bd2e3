/*
 * Stand-in for DanmakuFlameMaster (scrolling comments renderer, not served here):
 * only the members the app calls, drawing plain scrolling text.
 */
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
	protected IDataSource<?> dataSource;

	public BaseDanmakuParser load(IDataSource<?> source) {
		dataSource = source;
		return this;
	}

	public IDisplayer getDisplayer() {
		return new IDisplayer() {
			@Override
			public float getDensity() {
				return Resources.getSystem().getDisplayMetrics().density;
			}
		};
	}

	protected abstract Danmakus parse();

	/**
	 * Parses again on each call; the library keeps the first result.
	 */
	public Danmakus getDanmakus() {
		return parse();
	}
}
