/*
 * Converts dp to whole pixels, rounding to nearest by adding 0.5 before truncating; e.g. 10 dp at
 * density 1.75 is 17.5 + 0.5, giving 18.
 */
package dralario.util;

import android.content.Context;
import android.content.res.Resources;

public class DipUtil {

	/** dp to px with the system display metrics. */
	public static int dipToPixels(float dip) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}
}
