/*
 * Runs PageConvert.convert end to end through the picker. pick clicks 选择文件, checks the intent and
 * sends a file Uri back through onActivityResult, which converts and rebuilds page 0. zip builds
 * archives whose .apk entries hold APK and whose other entries hold two filler bytes. Comparing
 * the output with APK therefore shows which entry was copied.
 */
package com.dorvatra.apk2xpk;

import static com.dorvatra.apk2xpk.MainActivityTest.click;
import static com.dorvatra.apk2xpk.MainActivityTest.find;
import static com.dorvatra.apk2xpk.MainActivityTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageConvertTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Only compared byte for byte with the output; its length is also the expected record size.
   */
  private static final byte[] APK = { 'P', 'K', 3, 4, 1, 2, 3, 0, 42 };

  private File zip(String name, String... entries) throws Exception {
    File f = tmp.newFile(name);
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
      for (String e : entries) {
        z.putNextEntry(new ZipEntry(e));
        z.write(e.endsWith(".apk") ? APK : new byte[] { 7, 7 });
      }
    }
    return f;
  }

  /** Clicks 选择文件, checks the picker intent and answers it with file f, or cancels when f is null. */
  private static void pick(MainActivity a, File f) {
    click(a, "选择文件");
    // The recorded intent is passed back to receiveResult, so the result arrives with the request
    // code the page used, PICK.
    Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
    assertEquals("*/*", picker.getType());
    assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
    if (f == null) {
      shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, null);
    } else {
      // A file Uri: convert takes the name from the display-name query or else the last path
      // segment, both the file name here.
      shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }
  }

  @Test
  public void xpkGivesItsApkEntry() throws Exception {
    MainActivity a = start();
    // The upper-case extension still counts as an XPK because convert lower-cases the name.
    // icon.png is skipped and game.apk, the first .apk entry, is copied, while other.apk is never
    // read. The output keeps the base name: Game.apk.
    pick(a, zip("Game.XPK", "icon.png", "game.apk", "other.apk"));
    File out = new File(a.outputDir(), "Game.apk");
    assertArrayEquals(APK, Files.readAllBytes(out.toPath()));
    assertEquals(1, a.store.list().size());
    Store.Item it = a.store.list().get(0);
    assertEquals(1, it.kind);
    assertEquals("Game.apk", it.name);
    assertEquals(out.getAbsolutePath(), it.path);
    // The record's size equals APK's length, so only that entry's bytes were written.
    assertEquals(APK.length, it.size);
    assertNotNull(find(a, "转换完成"));
    assertNotNull(find(a, out.getAbsolutePath()));
  }

  @Test
  public void apkIsCopiedAsItIs() throws Exception {
    MainActivity a = start();
    // Only the last extension is cut: tool.v2.apk becomes tool.v2 plus .apk, the same name.
    File in = tmp.newFile("tool.v2.apk");
    Files.write(in.toPath(), APK);
    pick(a, in);
    assertArrayEquals(APK, Files.readAllBytes(new File(a.outputDir(), "tool.v2.apk").toPath()));
    assertEquals(0, a.store.list().get(0).kind);
    assertNotNull(find(a, "转换完成"));
  }

  @Test
  public void xpkWithoutApkFailsAndWritesNothing() throws Exception {
    MainActivity a = start();
    pick(a, zip("empty.xpk", "readme.txt"));
    // The missing-entry error is thrown before the output stream opens, so no empty file is left.
    assertFalse(new File(a.outputDir(), "empty.apk").exists());
    assertEquals(0, a.store.list().size());
    assertNotNull(find(a, "转换失败"));
    assertNotNull(find(a, "未找到 APK"));
  }

  @Test
  public void cancelledPickChangesNothing() throws Exception {
    MainActivity a = start();
    pick(a, null);
    assertEquals(0, a.store.list().size());
    assertEquals(0, a.outputDir().list().length);
    // A cancel returns before convert, so converted and failure stay null and no result card is
    // built.
    assertNull(find(a, "转换完成"));
    assertNull(find(a, "转换失败"));
  }
}
