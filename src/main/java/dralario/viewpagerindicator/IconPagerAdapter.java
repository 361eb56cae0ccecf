/*
 * Supplies an icon resource ID for each page index, along with the total page count.
 */
package dralario.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
