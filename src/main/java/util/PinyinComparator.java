/*
 * Orders strings by the first character only. A leading character is replaced by the joined
 * strings from FileSizeFormatter.toPinyinArray when that yields text; otherwise its lowercase form
 * is used. The keys are then compared lexicographically. Strings with the same first character
 * compare as equal.
 */
package util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Comparator;

import format.FileSizeFormatter;

public final class PinyinComparator implements Comparator {

	@Override
	public int compare(Object left, Object right) {
		// The raw Comparator casts both arguments, so a non-String argument throws
		// ClassCastException.
		return comparePinyin((String) left, (String) right);
	}

	public static int comparePinyin(String a, String b) {
		char aLetter = ' ';
		char bLetter = ' ';
		// A null or empty string uses a space as its first character.
		if (a != null && a.length() > 0) aLetter = a.charAt(0);
		if (b != null && b.length() > 0) bLetter = b.charAt(0);

		String aPinyin = "";
		String bPinyin = "";
		final String[] apinyin = FileSizeFormatter.toPinyinArray(aLetter);
		if (apinyin != null && apinyin.length > 0) {
			aPinyin = TextUtils.join("", Arrays.asList(apinyin));
		}
		if (TextUtils.isEmpty(aPinyin)) {
			aPinyin = String.valueOf(aLetter).toLowerCase();
		}
		final String[] bpinyin = FileSizeFormatter.toPinyinArray(bLetter);
		if (bpinyin != null && bpinyin.length > 0) {
			bPinyin = TextUtils.join("", Arrays.asList(bpinyin));
		}
		if (TextUtils.isEmpty(bPinyin)) {
			bPinyin = String.valueOf(bLetter).toLowerCase();
		}
		// Comparing the converted keys means "B…" and "b…" tie when neither yields pinyin text.
		return aPinyin.compareTo(bPinyin);
	}
}
