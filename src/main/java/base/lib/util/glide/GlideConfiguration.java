/*
 * Glide module that sets process-wide defaults. On low-RAM devices decoded bitmaps prefer RGB_565,
 * half the bytes per pixel of ARGB_8888. defaultOptions holds the drawables new GlideOptions copy
 * and the loader's placeholder lookups read. DefaultPlaceholders names drawables for placeholder
 * views.
 */
package base.lib.util.glide;

import android.content.Context;

import base.lib.util.DeviceUtils;

import com.alrenor.base.res.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{

	/**
	 * Transparent placeholder, null-url fallback and error drawables, so by default nothing
	 * visible shows until the image arrives.
	 */
	public static GlideOptions defaultOptions = new GlideOptions()
		.setPlaceholderResId(android.R.color.transparent)// 全局默认显示这
		.setFallbackResId(android.R.color.transparent)// Load Null时默认的显示
		.setErrorResId(android.R.color.transparent);// 错误时默认的显示

	@Override
	public void applyOptions(Context context, GlideBuilder builder)
	{
		builder.setDecodeFormat(DeviceUtils.isLowRamDevice(context) ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(Context context, Glide registry)
	{
	}

	/**
	 * Drawables a PlaceHolderImageView shows when its XML names none.
	 */
	public static class DefaultPlaceholders
	{
		public static int placeHolder = R.drawable.default_image;
		public static int placeHolderBackground = R.drawable.default_image_background;
	}
}
