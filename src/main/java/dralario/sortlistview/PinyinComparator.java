package dralario.sortlistview;

import java.util.Comparator;

/**
 * Orders by the section letter, with "#" after every letter, then by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		return compare(o1.getSortLetters(), o1.getName(), o2.getSortLetters(), o2.getName());
	}

	/** The same order for any list keyed on a section letter and a name. */
	public static int compare(String letters1, String name1, String letters2, String name2) {
		if (letters1.equals("#") && !letters2.equals("#")) {
			return 1;
		} else if (!letters1.equals("#") && letters2.equals("#")) {
			return -1;
		}
		int c = letters1.compareTo(letters2);
		if (c != 0) {
			return c;
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(name1).compareTo(parser.getSelling(name2));
	}
}
