/*
 * Stand-in for DanmakuFlameMaster (scrolling comments renderer, not served here):
 * only the members the app calls, drawing plain scrolling text.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
	public interface Callback {
		void prepared();

		void updateTimer(DanmakuTimer timer);
	}
}
