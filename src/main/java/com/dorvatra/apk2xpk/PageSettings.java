/*
 * Builds the settings page once as a scrolling column of three titled cards. The storage card
 * shows the output directory path, the data card holds a row that clears the whole history, and
 * the about card lists the version and fixed info rows separated by dividers. Values are read when
 * the page is built, so nothing here refreshes while it stays on screen.
 */
package com.dorvatra.apk2xpk;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PageSettings {

  public static View build(final MainActivity activity) {
    ScrollView scroll = new ScrollView(activity);
    scroll.setFillViewport(true);
    LinearLayout content = Ui.column(activity);
    int pad = Ui.dp(activity, 20);
    content.setPadding(pad, Ui.dp(activity, 16), pad, Ui.dp(activity, 24));
    scroll.addView(content, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

    content.addView(Ui.text(activity, "设置", 26, Ui.ON_SURFACE, true));

    // storage
    content.addView(section(activity, "存储", Ui.dp(activity, 22)));
    LinearLayout storage = Ui.card(activity);
    LinearLayout.LayoutParams slp = Ui.match();
    slp.topMargin = Ui.dp(activity, 10);
    // Each card gets a 10dp top margin so it sits just below its section label.
    content.addView(storage, slp);
    storage.addView(Ui.text(activity, "输出目录", 14, Ui.ON_SURFACE, true));
    // getAbsolutePath shows the full path even if outputDir returns a relative file.
    TextView p = Ui.text(activity, activity.outputDir().getAbsolutePath(), 12, Ui.ON_SURFACE_VARIANT, false);
    LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    plp.topMargin = Ui.dp(activity, 8);
    storage.addView(p, plp);

    // data
    content.addView(section(activity, "数据", Ui.dp(activity, 24)));
    LinearLayout data = Ui.card(activity);
    LinearLayout.LayoutParams dlp = Ui.match();
    dlp.topMargin = Ui.dp(activity, 10);
    content.addView(data, dlp);

    LinearLayout clear = Ui.row(activity);
    data.addView(clear);
    ImageView ic = Ui.icon(activity, R.drawable.ic_delete, Ui.ERROR, 20);
    clear.addView(ic);
    TextView clearTx = Ui.text(activity, "清空转换记录", 14, Ui.ON_SURFACE, true);
    clearTx.setPadding(Ui.dp(activity, 12), Ui.dp(activity, 10), 0, Ui.dp(activity, 10));
    clear.addView(clearTx, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
    // The whole row is clickable, not only the label. A click clears the store at once, shows a
    // toast, then calls activity.select(2).
    clear.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        activity.store.clear();
        Ui.toastMessage(activity, "记录已清空");
        activity.select(2);
      }
    });

    // about
    content.addView(section(activity, "关于", Ui.dp(activity, 24)));
    LinearLayout about = Ui.card(activity);
    LinearLayout.LayoutParams alp = Ui.match();
    alp.topMargin = Ui.dp(activity, 10);
    content.addView(about, alp);
    about.addView(info(activity, "版本", version(activity)));
    about.addView(Ui.divider(activity), dividerLp(activity));
    about.addView(info(activity, "开发者", "example-dev"));
    about.addView(Ui.divider(activity), dividerLp(activity));
    about.addView(info(activity, "支持格式", "APK 与 XPK"));
    about.addView(Ui.divider(activity), dividerLp(activity));
    about.addView(info(activity, "输出后缀", "APK"));

    return scroll;
  }

  /**
   * Builds a section label. top is already in pixels, so callers convert it with Ui.dp first.
   */
  private static TextView section(MainActivity a, String s, int top) {
    TextView tv = Ui.text(a, s, 13, Ui.ON_SURFACE_VARIANT, true);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    lp.topMargin = top;
    tv.setLayoutParams(lp);
    return tv;
  }

  /**
   * Builds one key/value row. The key takes the leftover width through weight 1, which pushes the
   * value to the right edge.
   */
  private static View info(MainActivity a, String k, String v) {
    LinearLayout row = Ui.row(a);
    row.setPadding(0, Ui.dp(a, 12), 0, Ui.dp(a, 12));
    TextView kt = Ui.text(a, k, 14, Ui.ON_SURFACE_VARIANT, false);
    row.addView(kt, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
    TextView vt = Ui.text(a, v, 14, Ui.ON_SURFACE, true);
    row.addView(vt);
    return row;
  }

  private static LinearLayout.LayoutParams dividerLp(MainActivity a) {
    // 0.7dp rounds to zero pixels on densities below about 0.71, so Math.max keeps the divider at
    // least one pixel tall.
    return new LinearLayout.LayoutParams(MATCH_PARENT, Math.max(1, Ui.dp(a, 0.7f)));
  }

  /**
   * Reads versionName from the package manager. Any exception falls back to "1.0".
   */
  private static String version(MainActivity a) {
    try {
      return a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
    } catch (Exception e) {
      return "1.0";
    }
  }
}
