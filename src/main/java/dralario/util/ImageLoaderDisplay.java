package dralario.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads an image URL into an ImageView with universal-image-loader. The loader is set up on first
 * use (and again for a new application); the placeholder shows while loading, for an empty URL
 * and when loading fails.
 */
public class ImageLoaderDisplay {
	private static Context loaderContext;

	public static void displayImage(Context context, String url, ImageView imageView,
			int placeholderRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.showImageOnFail(placeholderRes)
				.cacheInMemory(true)
				.build();
		getLoader(context).displayImage(url, imageView, options);
	}

	private static synchronized ImageLoader getLoader(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited() || loaderContext != app) {
			if (loader.isInited()) {
				loader.destroy();
			}
			loader.init(ImageLoaderConfiguration.createDefault(app));
			loaderContext = app;
		}
		return loader;
	}
}
