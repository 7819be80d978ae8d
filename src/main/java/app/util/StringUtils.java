/*
 * Null-tolerant string checks built mostly on TextUtils; several public methods are aliases that
 * just call isSameText, isStartWith or isEmpty.
 */
package app.util;

import android.text.TextUtils;

/**
 * 一些字符串帮助函数
 */
public class StringUtils {
  public static boolean containsAny(String str, String... list) {
    // A null or empty str is false before the list is looked at.
    if (isEmpty(str)) return false;
    for (String s : list) {
      if (str.contains(s)) return true;
    }
    return false;
  }

  public static boolean isEndWith(String str, String ext) {
    if (isEmpty(str)) {
      return false;
    }
    return str.endsWith(ext);
  }

  public static boolean equalsAny(String str, String... list) {
    for (String s : list) {
      // A null str matches a null entry, since TextUtils.equals treats two nulls as equal.
      if (isSameText(str, s)) return true;
    }
    return false;
  }

  public static boolean isSameReference(Object a, Object b) {
    // Two Strings compare by content, so "ab" and new String("ab") match; two nulls do not,
    // because the first test needs a non-null a.
    if (a != null && a == b) return true;
    if (a instanceof String && b instanceof String) {
      return TextUtils.equals((String) a, (String) b);
    }
    return false;
  }

  public static boolean isStartWith(String str, String ext) {
    if (isEmpty(str)) {
      return false;
    }
    return str.startsWith(ext);
  }

  public static String trimToEmpty(String str) {
    if (isEmpty(str)) return "";
    return str.trim();
  }

  public static boolean isSameText(String a, String b) {
    return TextUtils.equals(a, b);
  }

  /**
   * 判断是否为null或空
   *
   * @param str 传递的参数可以是String，也可以是Object对象
   */
  public static boolean isNullOrEmpty(Object str) {
    // Concatenation turns the object into its toString() text, so an object whose text is empty
    // counts as empty.
    return str == null || isEmpty(str + "");
  }

  public static boolean isEmpty(String str) {
    return TextUtils.isEmpty(str);
  }

  public static boolean isInteger(String str) {
    try {
      // Accepts a leading sign, so "-12" is true; "12.0", " 12", null and values beyond int range
      // such as "2147483648" are false.
      Integer.valueOf(str);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
  public static boolean isBlank(CharSequence str) {
    // String.trim drops every char up to U+0020, so a string of tabs and newlines is blank.
    return str == null || str.toString().trim().isEmpty();
  }

  public static boolean startsWith(String str, String prefix) {
    return isStartWith(str, prefix);
  }

  /** Null-safe: false when either is null. */
  public static boolean contains(String str, String part) {
    return str != null && part != null && str.contains(part);
  }

  public static boolean isEqual(String a, String b) {
    return isSameText(a, b);
  }

  public static boolean equalsText(String a, String b) {
    return isSameText(a, b);
  }

  /** Equal objects, or equal text when both are CharSequences. Two nulls are equal. */
  public static boolean equals(Object a, Object b) {
    // Mixed types compare by characters, so a StringBuilder holding "a" equals the String "a".
    if (a instanceof CharSequence && b instanceof CharSequence) {
      return TextUtils.equals((CharSequence) a, (CharSequence) b);
    }
    return a == null ? b == null : a.equals(b);
  }

  /** Trimmed and lower-cased; null stays null. */
  public static String normalize(String str) {
    // Locale.ROOT keeps lower-casing the same whatever the device locale is.
    return str == null ? null : str.trim().toLowerCase(java.util.Locale.ROOT);
  }

  /** Drops the common leading indent of the lines and blank first/last lines (as Kotlin's trimIndent). */
  public static String trimIndent(String str) {
    return str == null ? null : kotlin.text.StringsKt.trimIndent(str);
  }

}
