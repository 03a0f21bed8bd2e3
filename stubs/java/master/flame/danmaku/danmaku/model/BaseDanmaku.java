/*
 * Stand-in for DanmakuFlameMaster (scrolling comments renderer, not served here):
 * only the members the app calls, drawing plain scrolling text.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
	public static final int TYPE_SCROLL_RL = 1;
	public final int type;
	public String text;
	public int padding;
	public byte priority;
	public boolean isLive;
	public long time;
	public float textSize;
	public int textColor;

	public BaseDanmaku(int type) {
		this.type = type;
	}
}
