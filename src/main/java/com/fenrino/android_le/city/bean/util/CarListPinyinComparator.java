package com.fenrino.android_le.city.bean.util;

import com.fenrino.android_le.carwash.bean.CarListModel;

import java.util.Comparator;

import dralario.sortlistview.CharacterParser;

/**
 * Orders brands by their section letter, with "#" after every letter, then by the pinyin of the
 * brand name.
 */
public class CarListPinyinComparator implements Comparator<CarListModel> {

	@Override
	public int compare(CarListModel o1, CarListModel o2) {
		if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
			return 1;
		} else if (!o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
			return -1;
		}
		int c = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (c != 0) {
			return c;
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.getCarBoard()).compareTo(parser.getSelling(o2.getCarBoard()));
	}
}
