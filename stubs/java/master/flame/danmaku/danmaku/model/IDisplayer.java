/*
 * Stand-in for DanmakuFlameMaster (scrolling comments renderer, not served here):
 * only the members the app calls, drawing plain scrolling text.
 */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
	int DANMAKU_STYLE_STROKEN = 2;

	float getDensity();
}
