/*
 * The app's only Activity: a content area that holds the current page above a bottom bar of three
 * tabs (转换, 记录, 设置). select builds the chosen page anew and tints the tabs. The window is drawn
 * under a transparent status bar, so the root is padded by its height. The file picker started by
 * the convert page answers in onActivityResult, which converts the picked file and shows page 0.
 */
package com.dorvatra.apk2xpk;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity {

  public Store store;
  /** The outcome of the last conversion in this run: the added record, or the failure's reason. */
  Store.Item converted;
  String failure;

  private FrameLayout content;
  private final ImageView[] tabIcons = new ImageView[3];
  private final TextView[] tabLabels = new TextView[3];

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    store = new Store(this);
    getWindow().setStatusBarColor(Color.TRANSPARENT);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    LinearLayout root = Ui.column(this);
    root.setBackgroundColor(Ui.SURFACE);
    root.setPadding(0, Ui.statusBar(this), 0, 0);
    content = new FrameLayout(this);
    root.addView(content, Ui.lp(MATCH_PARENT, 0, 1));
    root.addView(Ui.divider(this));

    LinearLayout bar = Ui.row(this);
    bar.setBackgroundColor(Ui.SURFACE_VARIANT);
    int v = Ui.dp(this, 8);
    bar.setPadding(0, v, 0, v);
    root.addView(bar, Ui.match());
    String[] labels = { "转换", "记录", "设置" };
    int[] icons = { R.drawable.ic_swap, R.drawable.ic_history, R.drawable.ic_settings };
    for (int i = 0; i < 3; i++) {
      final int index = i;
      LinearLayout tab = Ui.column(this);
      tab.setGravity(Gravity.CENTER);
      tabIcons[i] = Ui.icon(this, icons[i], Ui.ON_SURFACE_VARIANT, 24);
      tab.addView(tabIcons[i]);
      tabLabels[i] = Ui.text(this, labels[i], 12, Ui.ON_SURFACE_VARIANT, true);
      tabLabels[i].setPadding(0, Ui.dp(this, 4), 0, 0);
      tab.addView(tabLabels[i]);
      tab.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          select(index);
        }
      });
      bar.addView(tab, Ui.lp(0, WRAP_CONTENT, 1));
    }
    setContentView(root);
    select(0);
  }

  public File outputDir() {
    return getExternalFilesDir("output");
  }

  public void select(int i) {
    content.removeAllViews();
    View page = i == 0 ? PageConvert.build(this) : i == 1 ? PageHistory.build(this) : PageSettings.build(this);
    content.addView(page, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    for (int t = 0; t < 3; t++) {
      int color = t == i ? Ui.PRIMARY : Ui.ON_SURFACE_VARIANT;
      tabIcons[t].setColorFilter(color);
      tabLabels[t].setTextColor(color);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != PageConvert.PICK || resultCode != RESULT_OK || data == null || data.getData() == null) return;
    try {
      converted = PageConvert.convert(this, data.getData());
      failure = null;
    } catch (IOException e) {
      converted = null;
      failure = e.getMessage();
    }
    select(0);
  }
}
