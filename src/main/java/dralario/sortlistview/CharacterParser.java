package dralario.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns Chinese text into pinyin (lower case, no tones) with pinyin4j; characters that are not
 * Chinese are kept as they are. pinyin4j knows single characters only, so a character with several
 * readings takes its first one, except in the few names below where that reading is wrong.
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private static final Map<String, String> WORDS = new LinkedHashMap<String, String>();
	static {
		WORDS.put("重庆", "chongqing");
		WORDS.put("厦门", "xiamen");
		WORDS.put("长沙", "changsha");
		WORDS.put("长春", "changchun");
		WORDS.put("长治", "changzhi");
		WORDS.put("长城", "changcheng");
		WORDS.put("长安", "changan");
		WORDS.put("成都", "chengdu");
		WORDS.put("蚌埠", "bengbu");
		WORDS.put("六安", "luan");
	}
	private HanyuPinyinOutputFormat format;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * e.g. "上海" gives "shanghai", "A4L" stays "A4L".
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			String word = wordAt(chs, i);
			if (word != null) {
				buffer.append(WORDS.get(word));
				i += word.length() - 1;
				continue;
			}
			char c = chs.charAt(i);
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	private String wordAt(String chs, int index) {
		for (String word : WORDS.keySet()) {
			if (chs.startsWith(word, index)) {
				return word;
			}
		}
		return null;
	}
}
