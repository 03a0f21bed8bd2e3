/*
 * Stand-in for DanmakuFlameMaster (scrolling comments renderer, not served here):
 * only the members the app calls, drawing plain scrolling text.
 */
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {
	void load(InputStream stream) throws IllegalDataException;

	IDataSource<?> getDataSource();
}
