/*
 * Drives MainActivity under Robolectric through its tabs, the history and settings pages and its
 * resources. start resolves the launcher entry and brings the activity up. find walks the view
 * tree last child first, so the bottom bar is searched before the page above it. click climbs from
 * a found label to the first ancestor with a click listener, which for a tab is the column
 * MainActivity gives one. Tests tell the selected tab by the label color that select applied.
 */
package com.dorvatra.apk2xpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity, set up. */
  static MainActivity start() {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
    // Checks that the manifest's launcher entry resolves to MainActivity, not just that the class
    // can be built.
    assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);
    // setup takes the activity through create and resume, so onCreate has already called select(0)
    // and the convert page is showing.
    return Robolectric.buildActivity(MainActivity.class, main).setup().get();
  }

  /** The last TextView in v that shows s, or null: for 转换 and 设置, the tab rather than the title. */
  static TextView find(View v, String s) {
    if (v instanceof ViewGroup) {
      // Scanning backward matters because root adds the content before the divider and bar. For 转换
      // the bar's tab label is found before the convert page's title of the same text.
      for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
        TextView t = find(((ViewGroup) v).getChildAt(i), s);
        if (t != null) return t;
      }
    }
    // Children are searched before the view itself, so this leaf test only decides for views with
    // no matching descendant.
    return v instanceof TextView && s.equals(((TextView) v).getText().toString()) ? (TextView) v : null;
  }

  static TextView find(MainActivity a, String s) {
    return find(a.getWindow().getDecorView(), s);
  }

  static void click(MainActivity a, String s) {
    View v = find(a, s);
    while (!v.hasOnClickListeners()) v = (View) v.getParent();
    v.performClick();
  }

  private static Store.Item item(String name, long ts) {
    Store.Item it = new Store.Item();
    it.name = name;
    it.path = "/out/" + name;
    // The path and size are fixed and only name and ts vary, so tests tell records apart by name
    // alone.
    it.size = 1536;
    it.ts = ts;
    return it;
  }

  @Test
  public void startsOnConvertPageAndTabsSwitchPages() {
    MainActivity a = start();
    assertNotNull(find(a, "选择文件"));
    // select(0) in onCreate tints the first tab PRIMARY and the others ON_SURFACE_VARIANT.
    assertEquals(Ui.PRIMARY, find(a, "转换").getCurrentTextColor());
    assertEquals(Ui.ON_SURFACE_VARIANT, find(a, "记录").getCurrentTextColor());
    click(a, "记录");
    assertNotNull(find(a, "转换记录"));
    assertNull(find(a, "选择文件"));
    assertEquals(Ui.PRIMARY, find(a, "记录").getCurrentTextColor());
    assertEquals(Ui.ON_SURFACE_VARIANT, find(a, "转换").getCurrentTextColor());
    click(a, "设置");
    assertNotNull(find(a, "清空转换记录"));
    assertEquals(Ui.PRIMARY, find(a, "设置").getCurrentTextColor());
  }

  @Test
  public void historyShowsRecordsNewestFirstOrEmptyHint() {
    MainActivity a = start();
    // Calls select directly rather than clicking, building the history page from the store as it
    // is now.
    a.select(1);
    assertNotNull(find(a, "暂无转换记录"));
    assertNotNull(find(a, "0 条"));
    a.store.add(item("old.apk", 1000));
    a.store.add(item("new.apk", 2000));
    // The page is rebuilt so the two added records appear.
    a.select(1);
    assertNull(find(a, "暂无转换记录"));
    assertNotNull(find(a, "2 条"));
    TextView newer = find(a, "new.apk");
    TextView older = find(a, "old.apk");
    // name -> info column -> row -> card -> list
    View newerCard = (View) newer.getParent().getParent().getParent();
    View olderCard = (View) older.getParent().getParent().getParent();
    ViewGroup list = (ViewGroup) newerCard.getParent();
    // new.apk was added last and has the larger ts, and its card comes first.
    assertEquals(0, list.indexOfChild(newerCard));
    assertEquals(1, list.indexOfChild(olderCard));
  }

  @Test
  public void cardDeleteButtonRemovesThatRecord() {
    MainActivity a = start();
    a.store.add(item("keep.apk", 1000));
    a.store.add(item("drop.apk", 2000));
    a.select(1);
    // Per the chain above, the name's grandparent is the card's row, whose last child is the
    // delete button.
    ViewGroup row = (ViewGroup) find(a, "drop.apk").getParent().getParent();
    row.getChildAt(row.getChildCount() - 1).performClick();
    assertEquals(1, a.store.list().size());
    assertEquals("keep.apk", a.store.list().get(0).name);
    assertNull(find(a, "drop.apk"));
    // The count reads 1 条, so deleting rebuilt the page as well as changing the store.
    assertNotNull(find(a, "1 条"));
  }

  @Test
  public void settingsShowsOutputFolderAndVersion() {
    MainActivity a = start();
    click(a, "设置");
    assertNotNull(find(a, a.outputDir().getAbsolutePath()));
    assertNotNull(find(a, "1.0"));
  }

  @Test
  public void clearRowEmptiesStoreAndStaysOnSettings() {
    MainActivity a = start();
    a.store.add(item("a.apk", 1000));
    click(a, "设置");
    click(a, "清空转换记录");
    assertEquals(0, a.store.list().size());
    // ShadowToast keeps the text of the last toast shown.
    assertEquals("记录已清空", ShadowToast.getTextOfLatestToast());
    assertNotNull(find(a, "清空转换记录"));
    // After clearing, the settings page is still shown and its tab still carries PRIMARY.
    assertEquals(Ui.PRIMARY, find(a, "设置").getCurrentTextColor());
  }

  @Test
  public void resourcesResolveToTheNamesInR() {
    MainActivity a = start();
    // Pairs each R constant with its entry name, so a swapped or renamed id shows up here. The
    // color checks below tie the Ui constants to the color resources.
    int[] ids = { R.color.on_surface, R.color.on_surface_variant, R.color.primary, R.drawable.ic_delete,
      R.drawable.ic_done, R.drawable.ic_error, R.drawable.ic_folder, R.drawable.ic_history, R.drawable.ic_next,
      R.drawable.ic_save, R.drawable.ic_settings, R.drawable.ic_swap, R.mipmap.ic_launcher, R.string.app_name,
      R.style.AppTheme };
    String[] names = { "on_surface", "on_surface_variant", "primary", "ic_delete", "ic_done", "ic_error",
      "ic_folder", "ic_history", "ic_next", "ic_save", "ic_settings", "ic_swap", "ic_launcher", "app_name",
      "AppTheme" };
    for (int i = 0; i < ids.length; i++) {
      assertEquals(names[i], a.getResources().getResourceEntryName(ids[i]));
    }
    assertEquals(Ui.PRIMARY, a.getColor(R.color.primary));
    assertEquals(Ui.ON_SURFACE, a.getColor(R.color.on_surface));
    assertEquals(Ui.ON_SURFACE_VARIANT, a.getColor(R.color.on_surface_variant));
    assertEquals("APK2XPK", a.getString(R.string.app_name));
  }
}
