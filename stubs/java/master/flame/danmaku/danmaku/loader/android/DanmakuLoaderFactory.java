/*
 * Stand-in for DanmakuFlameMaster (scrolling comments renderer, not served here):
 * only the members the app calls, drawing plain scrolling text.
 */
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

/** Loads the comments file as text: <i><d p="seconds,...">text</d>...</i> */
public class DanmakuLoaderFactory {
	public static final String TAG_BILI = "bili";

	/**
	 * The tag is ignored here; the library gives a loader only for known tags.
	 */
	public static ILoader create(String tag) {
		return new ILoader() {
			private String text = "";

			@Override
			public void load(InputStream stream) throws IllegalDataException {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = stream.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					text = out.toString("UTF-8");
				} catch (IOException e) {
					throw new IllegalDataException("comments unreadable", e);
				}
			}

			@Override
			public IDataSource<String> getDataSource() {
				return new IDataSource<String>() {
					@Override
					public String data() {
						return text;
					}
				};
			}
		};
	}
}
