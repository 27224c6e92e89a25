/*
 * The test runs in a fixed order: system properties pick the dialog pages and the output file,
 * each add call opens a dialog that choose then works on, and Done follows. Only after that are
 * the service and an Aquarium started. Work posted to the main looper after start runs only while
 * the looper's clock is idled forward.
 */
package com.km.aquariumphotoframe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import com.km.aquariumphotoframe.inside_aquarium.Aquarium;
import com.km.aquariumphotoframe.services.AquariumWallpaperService;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not part of `mvn test` (its name matches none of surefire's default includes).
 * Run: mvn test -Dtest=WallpaperScreenshot [-Dbackground=0..5] [-Dframe=0..3] [-Dscreenshot=path.png]
 * First the user's part: the editor, a background and a frame picked in its dialogs, Done. Then the
 * host's part: the service bound, its engine created and made visible; as Robolectric gives the
 * engine no surface, an Aquarium also runs a few seconds on a Bitmap-backed holder, saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperScreenshot {

  @Test
  public void runWallpaper() throws Exception {
    MainActivity editor = Robolectric.setupActivity(MainActivity.class);
    editor.addBackground(null);
    // Integer.getInteger gives 0 when the property is unset, so the first page is picked by
    // default.
    choose(Integer.getInteger("background", 0));
    editor.addFrame(null);
    choose(Integer.getInteger("frame", 0));
    editor.onDoneClick(null);

    AquariumWallpaperService service = Robolectric.setupService(AquariumWallpaperService.class);
    WallpaperService.Engine engine = service.onCreateEngine();
    engine.onVisibilityChanged(true);

    DisplayMetrics metrics = service.getResources().getDisplayMetrics();
    BitmapSurfaceHolder holder = new BitmapSurfaceHolder(metrics.widthPixels, metrics.heightPixels);
    Aquarium aquarium = new Aquarium();
    aquarium.initialize(service, holder, Configuration.ORIENTATION_PORTRAIT);
    aquarium.render();
    aquarium.start();
    // Advances the paused main looper four seconds so that tasks posted between start and stop get
    // to run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    aquarium.stop();
    engine.onVisibilityChanged(false);

    File out = new File(System.getProperty("screenshot", "target/screenshots/wallpaper.png"));
    // getAbsoluteFile keeps getParentFile from being null when the property names a bare file such
    // as shot.png.
    out.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream fos = new FileOutputStream(out)) {
      assertTrue(holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
    }
    System.out.println("SCREENSHOT " + out.getAbsolutePath());
  }

  /**
   * Works on whichever dialog was shown last, so it must follow the add call that opened it; the
   * same done button id closes both the background dialog and the frame dialog.
   */
  private static void choose(int page) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((ViewPager) dialog.findViewById(R.id.pager)).setCurrentItem(page);
    dialog.findViewById(R.id.buttonBackgroundDone).performClick();
  }
}
