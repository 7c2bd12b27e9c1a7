/*
 * Builds the convert page: a title, a card whose button opens the system file picker, and, after a
 * conversion in this run, a card with its outcome. convert turns the picked file into an .apk in
 * the output folder: an XPK (a ZIP holding the APK) gives its first .apk entry, any other file is
 * copied as it is. A success adds one history record; an XPK without an .apk entry writes nothing.
 */
package com.dorvatra.apk2xpk;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PageConvert {

  /** The request code of the file picker, which MainActivity.onActivityResult answers. */
  static final int PICK = 1;

  public static View build(final MainActivity activity) {
    ScrollView scroll = new ScrollView(activity);
    scroll.setFillViewport(true);
    LinearLayout content = Ui.column(activity);
    int pad = Ui.dp(activity, 20);
    content.setPadding(pad, Ui.dp(activity, 16), pad, Ui.dp(activity, 24));
    scroll.addView(content, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

    content.addView(Ui.text(activity, "转换", 26, Ui.ON_SURFACE, true));

    LinearLayout pick = Ui.card(activity);
    LinearLayout.LayoutParams plp = Ui.match();
    plp.topMargin = Ui.dp(activity, 22);
    content.addView(pick, plp);
    pick.addView(Ui.text(activity, "选择 XPK 或 APK 文件，转换为 APK 保存到输出目录", 14, Ui.ON_SURFACE_VARIANT, false));
    TextView button = Ui.filledButton(activity, "选择文件");
    int v = Ui.dp(activity, 14);
    button.setPadding(0, v, 0, v);
    LinearLayout.LayoutParams blp = Ui.match();
    blp.topMargin = Ui.dp(activity, 16);
    pick.addView(button, blp);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, PICK);
      }
    });

    if (activity.converted == null && activity.failure == null) return scroll;
    LinearLayout result = Ui.card(activity);
    LinearLayout.LayoutParams rlp = Ui.match();
    rlp.topMargin = Ui.dp(activity, 14);
    content.addView(result, rlp);
    LinearLayout head = Ui.row(activity);
    result.addView(head);
    boolean ok = activity.converted != null;
    head.addView(Ui.icon(activity, ok ? R.drawable.ic_done : R.drawable.ic_error, ok ? Ui.SUCCESS : Ui.ERROR, 22));
    TextView status = Ui.text(activity, ok ? "转换完成" : "转换失败", 16, Ui.ON_SURFACE, true);
    status.setPadding(Ui.dp(activity, 10), 0, 0, 0);
    head.addView(status);
    if (ok) {
      result.addView(detail(activity, activity.converted.name, 14, Ui.ON_SURFACE));
      result.addView(detail(activity, Ui.size(activity.converted.size), 12, Ui.ON_SURFACE_VARIANT));
      result.addView(detail(activity, activity.converted.path, 11, Ui.ON_SURFACE_FAINT));
    } else {
      result.addView(detail(activity, activity.failure, 13, Ui.ERROR));
    }
    return scroll;
  }

  private static TextView detail(MainActivity a, String s, float sp, int color) {
    TextView tv = Ui.text(a, s, sp, color, false);
    tv.setPadding(0, Ui.dp(a, 8), 0, 0);
    return tv;
  }

  /**
   * Converts the picked file into outputDir()/<name without its extension>.apk, replacing a file of
   * that name, and adds its record. Throws with 未找到 APK when an XPK holds no .apk entry.
   */
  static Store.Item convert(MainActivity activity, Uri uri) throws IOException {
    String name = null;
    Cursor c = activity.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
    if (c != null) {
      if (c.moveToFirst()) name = c.getString(0);
      c.close();
    }
    if (name == null) name = uri.getLastPathSegment();
    int dot = name.lastIndexOf('.');
    File out = new File(activity.outputDir(), (dot > 0 ? name.substring(0, dot) : name) + ".apk");
    boolean xpk = name.toLowerCase(Locale.ROOT).endsWith(".xpk");

    InputStream in = activity.getContentResolver().openInputStream(uri);
    try {
      if (xpk) {
        ZipInputStream zip = new ZipInputStream(in);
        in = zip;
        ZipEntry e;
        do {
          e = zip.getNextEntry();
          if (e == null) throw new IOException("未找到 APK");
        } while (!e.getName().endsWith(".apk"));
      }
      OutputStream os = new FileOutputStream(out);
      try {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
      } finally {
        os.close();
      }
    } finally {
      in.close();
    }

    Store.Item it = new Store.Item();
    it.name = out.getName();
    it.path = out.getAbsolutePath();
    it.size = out.length();
    it.kind = xpk ? 1 : 0;
    it.ts = System.currentTimeMillis();
    activity.store.add(it);
    return it;
  }
}
