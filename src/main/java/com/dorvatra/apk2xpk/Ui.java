/*
 * Static helpers for building the app's views in code: ARGB color constants, dp-to-pixel
 * conversion, factories for text, icons, rows, columns, cards, chips and buttons, plus size and
 * time formatters. Backgrounds are rounded GradientDrawables sized in dp. The button factories set
 * that background first and then call ripple, which wraps whatever background is current, so that
 * order matters.
 */
package com.dorvatra.apk2xpk;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Ui {

  public static final int PRIMARY = 0xFF4A90E2;
  public static final int PRIMARY_CONTAINER = 0xFFE3EFFC;
  public static final int PRIMARY_TEXT = 0xFF2F6DB0;
  public static final int SURFACE = 0xFFFFFFFF;
  public static final int SURFACE_VARIANT = 0xFFF3F8FE;
  public static final int SURFACE_STRONG = 0xFFE8F1FC;
  public static final int ON_SURFACE = 0xFF1A2530;
  public static final int ON_SURFACE_VARIANT = 0xFF5A6B7C;
  public static final int ON_SURFACE_FAINT = 0xFF8B9AA9;
  public static final int OUTLINE = 0xFFD7E4F2;
  public static final int SUCCESS = 0xFF146C2E;
  public static final int ERROR = 0xFFB3261E;

  /**
   * Converts dp to pixels with round-half-up: 0.7dp at density 3.0 gives 2.1 + 0.5 = 2.6, which
   * the cast makes 2.
   */
  public static int dp(Context c, float v) {
    float d = c.getResources().getDisplayMetrics().density;
    return (int) (v * d + 0.5f);
  }

  /**
   * Looks up the framework's status_bar_height dimension. getIdentifier returns 0 when it is
   * absent, and then 24dp is used instead.
   */
  public static int statusBar(Context c) {
    int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (id > 0) return c.getResources().getDimensionPixelSize(id);
    return dp(c, 24);
  }

  /** 动态文字：尺寸 sp、颜色、可选字重 */
  public static TextView text(Context c, String s, float sp, int color, boolean bold) {
    TextView t = new TextView(c);
    t.setText(s);
    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    t.setTextColor(color);
    // Dropping font padding keeps the text box tight, so spacing comes only from the padding and
    // margins that callers set.
    t.setIncludeFontPadding(false);
    // Bold means the medium sans-serif family at normal style, not Typeface.BOLD.
    if (bold) t.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    return t;
  }

  /** 动态图标：drawable + 统一着色 + 尺寸 dp */
  public static ImageView icon(Context c, int res, int color, int sizeDp) {
    ImageView iv = new ImageView(c);
    iv.setImageResource(res);
    // setColorFilter(int) tints with SRC_ATOP, which recolors every opaque pixel to the given
    // color.
    iv.setColorFilter(color);
    int s = dp(c, sizeDp);
    // These LinearLayout params apply when the icon is added without its own params.
    iv.setLayoutParams(new LinearLayout.LayoutParams(s, s));
    return iv;
  }

  public static LinearLayout column(Context c) {
    LinearLayout l = new LinearLayout(c);
    l.setOrientation(LinearLayout.VERTICAL);
    return l;
  }

  public static LinearLayout row(Context c) {
    LinearLayout l = new LinearLayout(c);
    l.setOrientation(LinearLayout.HORIZONTAL);
    l.setGravity(Gravity.CENTER_VERTICAL);
    return l;
  }

  public static GradientDrawable rect(Context c, int color, float r) {
    GradientDrawable d = new GradientDrawable();
    d.setColor(color);
    d.setCornerRadius(dp(c, r));
    return d;
  }

  public static GradientDrawable strokeRect(Context c, int color, float r, int strokeColor, float strokeDp) {
    GradientDrawable d = rect(c, color, r);
    d.setStroke(dp(c, strokeDp), strokeColor);
    return d;
  }

  /**
   * Wraps the current background as the content of a RippleDrawable with a fixed ripple color.
   * With no mask, the ripple is clipped to that content. A view with no background is left
   * unchanged.
   */
  public static void ripple(View v) {
    // 用波纹包裹当前背景
    Drawable cur = v.getBackground();
    if (cur != null) {
      RippleDrawable r = new RippleDrawable(ColorStateList.valueOf(0x1F000000), cur, null);
      v.setBackground(r);
    }
  }

  /** 圆角卡片 */
  public static LinearLayout card(Context c) {
    LinearLayout l = column(c);
    l.setBackground(rect(c, SURFACE_VARIANT, 24));
    int p = dp(c, 18);
    l.setPadding(p, p, p, p);
    return l;
  }

  /** Filled button（主色填充） */
  public static TextView filledButton(Context c, String label) {
    TextView t = text(c, label, 16, Color.WHITE, true);
    t.setGravity(Gravity.CENTER);
    t.setBackground(rect(c, PRIMARY, 18));
    t.setClickable(true);
    t.setFocusable(true);
    ripple(t);
    return t;
  }

  /** Tonal button（primary container） */
  public static TextView tonalButton(Context c, String label) {
    TextView t = text(c, label, 15, PRIMARY, true);
    t.setGravity(Gravity.CENTER);
    t.setBackground(rect(c, PRIMARY_CONTAINER, 18));
    t.setClickable(true);
    t.setFocusable(true);
    ripple(t);
    return t;
  }

  /** Outlined button */
  public static TextView outlinedButton(Context c, String label) {
    TextView t = text(c, label, 15, ON_SURFACE, true);
    t.setGravity(Gravity.CENTER);
    t.setBackground(strokeRect(c, Color.TRANSPARENT, 18, OUTLINE, 1));
    t.setClickable(true);
    t.setFocusable(true);
    ripple(t);
    return t;
  }

  /** Chip */
  public static TextView chip(Context c, String label, int bg, int fg) {
    TextView t = text(c, label, 12, fg, true);
    t.setGravity(Gravity.CENTER);
    // Vertical padding is half of 16dp after rounding: at density 2.75, dp(16) is 44, so the
    // padding is 22 pixels.
    int v = dp(c, 16) / 2;
    int p = dp(c, 10);
    t.setPadding(p, v, p, v);
    t.setBackground(rect(c, bg, 12));
    return t;
  }

  public static LinearLayout.LayoutParams lp(int w, int h, float weight) {
    return new LinearLayout.LayoutParams(w, h, weight);
  }

  public static LinearLayout.LayoutParams match() {
    return new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
  }

  public static View divider(Context c) {
    View v = new View(c);
    v.setBackgroundColor(OUTLINE);
    // Math.max keeps the line at least one pixel tall when 0.7dp rounds to zero.
    v.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, Math.max(1, dp(c, 0.7f))));
    return v;
  }

  public static void toastMessage(Context c, String s) {
    Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
  }

  /**
   * Steps by 1024. Under 1024 bytes it prints whole bytes, then one decimal for KB and MB and two
   * for GB, so 1536 gives 1.5 KB. Locale.US keeps the decimal separator a dot.
   */
  public static String size(long b) {
    if (b < 1024L) return b + " B";
    double k = b / 1024.0;
    if (k < 1024) return String.format(Locale.US, "%.1f KB", k);
    double m = k / 1024.0;
    if (m < 1024) return String.format(Locale.US, "%.1f MB", m);
    return String.format(Locale.US, "%.2f GB", m / 1024.0);
  }

  /**
   * Formats month-day hour:minute with no year, in the device's default time zone. A new formatter
   * is made on each call.
   */
  public static String time(long ts) {
    return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(ts));
  }
}
