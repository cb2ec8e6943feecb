package com.ti.eps.pxconnect.gui.deviceExplorer;

import java.text.Collator;
import java.util.Locale;

/**
 * Sorts Chinese names by their pinyin.
 */
public final class PinyinCollator {

	private PinyinCollator() {
	}

	public static Collator getPinyinCollator() {
		// the JDK's simplified Chinese collation orders by pinyin
		return Collator.getInstance(Locale.SIMPLIFIED_CHINESE);
	}
}
