/*
 * Loads each FontType's typeface from the app's assets on first request and keeps it in a static
 * EnumMap, so later calls for that type return the same Typeface.
 */
package com.quavalio.powerapp.other_edenpark1.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;

/**
 * Typefaces loaded once from assets.
 */
public class FontManager {
	public enum FontType {
		TITLE_FONT("fontawesome-webfont.ttf");

		final String assetPath;

		FontType(String assetPath) {
			this.assetPath = assetPath;
		}
	}

	private static final EnumMap<FontType, Typeface> cache = new EnumMap<FontType, Typeface>(FontType.class);

	/**
	 * Synchronized so two callers cannot both miss the cache and load the same asset twice.
	 */
	public static synchronized Typeface getTypeface(Context context, FontType type) {
		Typeface typeface = cache.get(type);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), type.assetPath);
			cache.put(type, typeface);
		}
		return typeface;
	}
}
