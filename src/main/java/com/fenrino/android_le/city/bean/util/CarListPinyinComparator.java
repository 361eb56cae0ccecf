package com.fenrino.android_le.city.bean.util;

import com.fenrino.android_le.carwash.bean.CarListModel;

import java.util.Comparator;

import dralario.sortlistview.PinyinComparator;

/**
 * Orders brands as PinyinComparator orders cities: by section letter, "#" last, then by the
 * pinyin of the brand name.
 */
public class CarListPinyinComparator implements Comparator<CarListModel> {

	@Override
	public int compare(CarListModel o1, CarListModel o2) {
		return PinyinComparator.compare(o1.getSortLetters(), o1.getCarBoard(), o2.getSortLetters(), o2.getCarBoard());
	}
}
