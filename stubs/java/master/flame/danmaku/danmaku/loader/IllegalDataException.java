/*
 * Stand-in for DanmakuFlameMaster (scrolling comments renderer, not served here):
 * only the members the app calls, drawing plain scrolling text.
 */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
	public IllegalDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
