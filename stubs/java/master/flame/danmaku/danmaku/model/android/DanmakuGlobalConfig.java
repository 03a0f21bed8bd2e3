/*
 * Stand-in for DanmakuFlameMaster (scrolling comments renderer, not served here):
 * only the members the app calls, drawing plain scrolling text.
 */
package master.flame.danmaku.danmaku.model.android;

public class DanmakuGlobalConfig {
	public static final DanmakuGlobalConfig DEFAULT = new DanmakuGlobalConfig();
	public int transparency = 255;
	public int maximumNumsInScreen = -1;
	public int danmakuStyle;
	public float danmakuStyleSize;
	public boolean duplicateMergingEnabled;
	public float scrollSpeedFactor = 1f;

	public DanmakuGlobalConfig setDanmakuStyle(int style, float size) {
		danmakuStyle = style;
		danmakuStyleSize = size;
		return this;
	}

	public DanmakuGlobalConfig setDuplicateMergingEnabled(boolean enabled) {
		duplicateMergingEnabled = enabled;
		return this;
	}

	public DanmakuGlobalConfig setScrollSpeedFactor(float factor) {
		scrollSpeedFactor = factor;
		return this;
	}
}
