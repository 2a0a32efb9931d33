/*
 * Font variants accepted by TypefaceUtils.loadTypeface: six weights, upright or italic, plus two
 * special styles.
 */
package prayertimes.namazramazan.wa9tusolat.utils;

public enum FontStyle {
  THIN,
  THIN_ITALIC,
  LIGHT,
  LIGHT_ITALIC,
  REGULAR,
  REGULAR_ITALIC,
  MEDIUM,
  MEDIUM_ITALIC,
  BOLD,
  BOLD_ITALIC,
  BLACK,
  BLACK_ITALIC,
  TOOLBAR_TITLE,
  QURAN_ARABIC
}
