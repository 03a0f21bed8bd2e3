/*
 * Stand-in for DanmakuFlameMaster (scrolling comments renderer, not served here):
 * only the members the app calls, drawing plain scrolling text.
 */
package master.flame.danmaku.danmaku.parser.android;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/** Reads <d p="seconds,type,size,color">text</d> entries. */
public class BiliDanmukuParser extends BaseDanmakuParser {
	private static final Pattern ENTRY = Pattern.compile("<d p=\"([^\"]*)\">([^<]*)</d>");

	@Override
	protected Danmakus parse() {
		Danmakus danmakus = new Danmakus();
		if (dataSource == null) {
			return danmakus;
		}
		Matcher m = ENTRY.matcher(String.valueOf(dataSource.data()));
		while (m.find()) {
			String[] p = m.group(1).split(",");
			// Every entry becomes a right-to-left scroller here, ignoring the type in p[1], unlike
			// the library's parser, which picks top, bottom and other kinds from it.
			BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
			danmaku.time = (long) (Float.parseFloat(p[0]) * 1000);
			danmaku.textSize = p.length > 2 ? Float.parseFloat(p[2]) : 25;
			danmaku.textColor = p.length > 3 ? (int) (Long.parseLong(p[3]) | 0xFF000000L) : 0xFFFFFFFF;
			danmaku.text = m.group(2);
			danmakus.add(danmaku);
		}
		return danmakus;
	}
}
