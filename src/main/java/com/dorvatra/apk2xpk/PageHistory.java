/*
 * Builds the history page: a scrolling column with a title row showing the record count, then
 * either an empty placeholder or one card per stored conversion record. One render Runnable clears
 * and rebuilds all page content from activity.store.list(). Each card's delete button removes its
 * record and reruns that same Runnable, so the page refreshes in place while the ScrollView is
 * kept.
 */
package com.dorvatra.apk2xpk;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class PageHistory {

  public static View build(final MainActivity activity) {
    ScrollView scroll = new ScrollView(activity);
    scroll.setFillViewport(true);
    final LinearLayout content = Ui.column(activity);
    final int pad = Ui.dp(activity, 20);
    content.setPadding(pad, Ui.dp(activity, 16), pad, Ui.dp(activity, 24));
    // The content spans the full width and its height grows with the content, which lets the
    // ScrollView scroll it.
    scroll.addView(content, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

    final LinearLayout listContainer = Ui.column(activity);

    // Inside run() the Runnable hands itself to the row cards as this.
    Runnable render = new Runnable() {
      public void run() {
        // Clearing content first detaches listContainer, which is reused across renders and added
        // back below. Adding a view that still has a parent would throw.
        content.removeAllViews();
        listContainer.removeAllViews();

        LinearLayout head = Ui.row(activity);
        TextView title = Ui.text(activity, "转换记录", 26, Ui.ON_SURFACE, true);
        head.addView(title, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        // Store.list returns at most the 100 newest rows, so the chip counts the loaded rows, not
        // the table's total.
        List<Store.Item> items = activity.store.list();
        head.addView(Ui.chip(activity, items.size() + " 条", Ui.SURFACE_STRONG, Ui.ON_SURFACE_VARIANT));
        content.addView(head);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        llp.topMargin = Ui.dp(activity, 18);
        content.addView(listContainer, llp);

        // With no records, the list area shows a centered icon and hint instead of cards.
        if (items.isEmpty()) {
          LinearLayout emptyBox = Ui.column(activity);
          emptyBox.setGravity(Gravity.CENTER);
          emptyBox.setPadding(0, Ui.dp(activity, 56), 0, Ui.dp(activity, 56));
          ImageView ic = Ui.icon(activity, R.drawable.ic_history, Ui.ON_SURFACE_FAINT, 30);
          emptyBox.addView(ic);
          TextView tx = Ui.text(activity, "暂无转换记录", 14, Ui.ON_SURFACE_FAINT, false);
          LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
          tlp.topMargin = Ui.dp(activity, 12);
          emptyBox.addView(tx, tlp);
          listContainer.addView(emptyBox);
        } else {
          for (final Store.Item item : items) {
            listContainer.addView(row(activity, item, this));
          }
        }
      }
    };
    render.run();
    return scroll;
  }

  /**
   * Builds one record card: an icon, the name and meta line, and a delete button in a row, with
   * the saved path underneath. refresh is the page's render Runnable.
   */
  private static View row(final MainActivity activity, final Store.Item it, final Runnable refresh) {
    LinearLayout card = Ui.card(activity);
    LinearLayout.LayoutParams lp = Ui.match();
    lp.bottomMargin = Ui.dp(activity, 10);
    card.setLayoutParams(lp);

    LinearLayout main = Ui.row(activity);
    card.addView(main);

    LinearLayout iconBox = Ui.column(activity);
    iconBox.setGravity(Gravity.CENTER);
    iconBox.setBackground(Ui.rect(activity, Ui.PRIMARY_CONTAINER, 12));
    int s = Ui.dp(activity, 38);
    LinearLayout.LayoutParams ibp = new LinearLayout.LayoutParams(s, s);
    ibp.rightMargin = Ui.dp(activity, 12);
    main.addView(iconBox, ibp);
    ImageView ic = Ui.icon(activity, R.drawable.ic_swap, Ui.PRIMARY, 20);
    iconBox.addView(ic);

    LinearLayout info = Ui.column(activity);
    main.addView(info, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));

    TextView name = Ui.text(activity, it.name, 14, Ui.ON_SURFACE, true);
    name.setSingleLine(true);
    // Long names are cut in the middle so that both the start and the file extension stay visible.
    name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    info.addView(name);

    // kind 1 shows XPK; every other value, including 0, shows APK.
    String kind = it.kind == 1 ? "XPK" : "APK";
    TextView meta = Ui.text(activity,
        kind + "  " + Ui.size(it.size) + "  " + Ui.time(it.ts),
        12, Ui.ON_SURFACE_VARIANT, false);
    LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
    mlp.topMargin = Ui.dp(activity, 5);
    info.addView(meta, mlp);

    View del = Ui.icon(activity, R.drawable.ic_delete, Ui.ON_SURFACE_FAINT, 20);
    int d = Ui.dp(activity, 6);
    del.setPadding(d, d, d, d);
    del.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The delete runs on the click thread, then refresh rebuilds the whole page from the
        // database, so this card is discarded along with all the others rather than removed alone.
        activity.store.delete(it.id);
        refresh.run();
      }
    });
    main.addView(del);

    TextView path = Ui.text(activity, it.path, 11, Ui.ON_SURFACE_FAINT, false);
    path.setPadding(0, Ui.dp(activity, 10), 0, 0);
    card.addView(path);
    return card;
  }
}
