/*
 * Stand-in for DanmakuFlameMaster (scrolling comments renderer, not served here):
 * only the members the app calls, drawing plain scrolling text.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
	void setCallback(DrawHandler.Callback callback);

	void prepare(BaseDanmakuParser parser);

	void start();

	void showFPS(boolean show);

	void enableDanmakuDrawingCache(boolean enable);

	long getCurrentTime();

	void addDanmaku(BaseDanmaku danmaku);
}
