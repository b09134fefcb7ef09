package base.lib.util.glide;

import android.content.Context;

import base.lib.util.DeviceUtils;

import com.bumptech.glide.load.a_2;
import com.bumptech.glide.m;
import com.bumptech.glide.n;

public class GlideConfiguration implements com.bumptech.glide.e.a_2
{

	/**
	 * Placeholder, fallback and error all default to transparent. While this instance is being
	 * built the field is still null, so the GlideOptions field initializers fall back to 0 for it.
	 */
	public static GlideOptions defaultOptions = new GlideOptions()
		.setPlaceholderResId(android.R.color.transparent)// 全局默认显示这
		.setFallbackResId(android.R.color.transparent)// Load Null时默认的显示
		.setErrorResId(android.R.color.transparent);// 错误时默认的显示

	/**
	 * On low-RAM devices prefer RGB_565 (2 bytes per pixel, no alpha) over ARGB_8888 (4 bytes per
	 * pixel).
	 */
	@Override
	public void a(Context context, n builder)
	{
		builder.a(DeviceUtils.isLowRamDevice(context) ? a_2.PREFER_RGB_565 : a_2.PREFER_ARGB_8888);
	}

	/**
	 * The registry is left unchanged.
	 */
	@Override
	public void a(Context context, m registry)
	{
	}
}
