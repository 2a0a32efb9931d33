/*
 * Turns a FontStyle into a Typeface loaded from the app's assets, and applies typefaces or
 * drawables to views. Most styles read their asset path from string resources, while QURAN_ARABIC
 * uses a fixed path. setTypeface builds on loadTypeface, and setDrawable chooses how to look up a
 * drawable by the running API level.
 */
package prayertimes.namazramazan.wa9tusolat.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import prayertimes.namazramazan.wa9tusolat.R;

public class TypefaceUtils {

    /**
     * Builds a new Typeface from the asset file on every call and keeps no cache, so styling many
     * views loads the file once per view.
     */
    public static Typeface loadTypeface(Context context, FontStyle style) {

        Typeface result;
        // Switching on a null style throws NullPointerException before any asset is read.
        switch (style) {
            case THIN:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.thin_path));
                break;
            case THIN_ITALIC:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.thin_italic_path));
                break;
            case LIGHT:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.light_path));
                break;
            case LIGHT_ITALIC:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.light_italic_path));
                break;
            case REGULAR:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.regular_path));
                break;
            case REGULAR_ITALIC:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.regular_italic_path));
                break;
            case MEDIUM:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.medium_path));
                break;
            case MEDIUM_ITALIC:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.medium_italic_path));
                break;
            case BOLD:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.bold_path));
                break;
            case BOLD_ITALIC:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.bold_italic_path));
                break;
            case BLACK:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.black_path));
                break;
            case BLACK_ITALIC:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.black_italic_path));
                break;
            case TOOLBAR_TITLE:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.toolbat_title_path));
                break;
            case QURAN_ARABIC:
                // Unlike the other branches, this path is written in code rather than read from
                // string resources, so changing it needs a code edit.
                result = Typeface.createFromAsset(context.getAssets(), "font/KFC_naskh.otf");
                break;
            // Any style without a case above gets the regular font, so new FontStyle constants
            // still load something.
            default:
                result = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.regular_path));
                break;
        }
        return result;
    }

    /**
     * Calls loadTypeface every time, so its cost and any failures apply here too.
     */
    public static void setTypeface(Context context, TextView textView, FontStyle style) {
        textView.setTypeface(loadTypeface(context, style));
    }

    public static void setDrawable(ImageView imageView, int drawableId) {
        // Context.getDrawable(int) exists only from API 21 (Lollipop), so older devices take the
        // Resources path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageDrawable(imageView.getContext().getDrawable(drawableId));
        } else {
            setDrawableLegacy(imageView, drawableId);
        }
    }

    /**
     * Resources.getDrawable(int) without a theme is deprecated, and the suppression silences that
     * warning for this pre-Lollipop fallback.
     */
    @SuppressWarnings("deprecation")
    private static void setDrawableLegacy(ImageView imageView, int drawableId) {
        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(drawableId));
    }
}
