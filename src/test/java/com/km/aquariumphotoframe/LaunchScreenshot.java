/*
 * Starts whatever activity the manifest marks as launcher, draws its window into a bitmap and
 * writes the bitmap as a PNG. It prints the activity name, the file path and the size. NATIVE
 * graphics mode is set so that drawing produces real pixels.
 */
package com.km.aquariumphotoframe;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not part of `mvn test` (its name matches none of surefire's default includes).
 * Run: mvn test -Dtest=LaunchScreenshot [-Dscreenshot=path.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreenshot {

  @Test
  public void launchAndScreenshot() throws Exception {
    // resolve the launcher activity the way a home screen would
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(main, 0);
    // The package filter limits the query to this app. If several launcher entries match, the
    // first one is used.
    assertTrue("no launcher activity in the manifest", !found.isEmpty());
    String name = found.get(0).activityInfo.name;
    System.out.println("LAUNCHER activity: " + name);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(name, true, getClass().getClassLoader());
    Activity activity = Robolectric.buildActivity(cls, main).setup().get();
    // Runs anything posted during startup before the view tree is drawn.
    ShadowLooper.idleMainLooper();

    View decor = activity.getWindow().getDecorView();
    // If no layout pass has given the decor a size, it is measured and laid out at exactly the
    // display size, so the bitmap below gets a nonzero size.
    if (decor.getWidth() == 0 || decor.getHeight() == 0) {
      int w = activity.getResources().getDisplayMetrics().widthPixels;
      int h = activity.getResources().getDisplayMetrics().heightPixels;
      decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, w, h);
    }
    Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));

    File out = new File(System.getProperty("screenshot", "target/screenshots/launcher.png"));
    // The absolute form has a parent even for a bare relative name, and mkdirs does nothing when
    // the folder already exists.
    out.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream fos = new FileOutputStream(out)) {
      assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, fos));
    }
    assertNotNull(bmp);
    System.out.println("SCREENSHOT " + out.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
  }
}
