/*
 * Robolectric tests of the live wallpaper. One drives a service engine through visibility,
 * preference, orientation and destroy events and inspects its private aquarium field. The other
 * draws an Aquarium onto a BitmapSurfaceHolder and reads back pixels and bubble positions as the
 * main looper's clock advances.
 */
package com.km.aquariumphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import com.km.aquariumphotoframe.bubble.Bubble;
import com.km.aquariumphotoframe.inside_aquarium.Aquarium;
import com.km.aquariumphotoframe.services.AquariumWallpaperService;
import com.km.aquariumphotoframe.utils.PreferenceUtil;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AquariumWallpaperServiceTest {

	private static final int BACKGROUND_5 = 0xFFE07020, BUBBLE = 0xFFD8F6FF;

	private static void idle(int seconds) {
		// Advancing the paused main looper's clock runs every frame posted in that span, about 25
		// per second at the 40 ms delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void engineBuildsAquariumAndRebuildsOnCallBackAndOrientation() {
		AquariumWallpaperService service = Robolectric.setupService(AquariumWallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		// Robolectric's engine has no surface: its frames get a null canvas and draw nothing
		engine.onVisibilityChanged(true);
		idle(1);
		// Becoming visible builds an aquarium, which the engine holds in its _aquarium field.
		Object first = ReflectionHelpers.getField(engine, "_aquarium");
		assertNotNull(first);

		// Writing the call-back preference makes the engine replace its aquarium with a new
		// instance.
		PreferenceUtil.setCallBackOnService(service, true);
		Object second = ReflectionHelpers.getField(engine, "_aquarium");
		assertNotSame(first, second);

		Configuration landscape = new Configuration(service.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		service.onConfigurationChanged(landscape);
		Object third = ReflectionHelpers.getField(engine, "_aquarium");
		assertNotSame(second, third);
		// The rebuilt aquarium takes the new orientation, so its width is the display's longer
		// side.
		assertTrue((int) ReflectionHelpers.getField(third, "mWidth") > (int) ReflectionHelpers.getField(third, "mHeight"));

		engine.onVisibilityChanged(false);
		assertNull(ReflectionHelpers.getField(engine, "_aquarium"));

		// a destroyed engine stops its aquarium and hears no more changes
		PreferenceUtil.setCallBackOnService(service, false);
		engine.onDestroy();
		assertNull(ReflectionHelpers.getField(engine, "_aquarium"));
		PreferenceUtil.setCallBackOnService(service, true);
		assertNull(ReflectionHelpers.getField(engine, "_aquarium"));
	}

	@Test
	public void aquariumDrawsBackgroundPictureAndRisingBubbles() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Index 4 is the fifth background, whose colour the test expects as BACKGROUND_5.
		PreferenceUtil.setBackgroundIndex(app, 4);
		File picture = TestImages.save("PicWithFrame-1.jpg", TestImages.solid(100, 100, Color.MAGENTA));
		PreferenceUtil.setImagePathForPicWithFrame(app, picture.getPath());
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(320, 470);

		Aquarium aquarium = new Aquarium();
		aquarium.initialize(app, holder, Configuration.ORIENTATION_PORTRAIT);
		List<Bubble> bubbles = ReflectionHelpers.getField(ReflectionHelpers.getField(aquarium, "mBubbleHandler"), "bubbles");
		Bubble first = bubbles.get(0);
		aquarium.render();
		// The corner lies outside the centred picture, so it shows the background.
		assertEquals(BACKGROUND_5, holder.bitmap.getPixel(2, 2));
		// fitted to 320x320 and centred: rows 75..394
		assertEquals(BACKGROUND_5, holder.bitmap.getPixel(160, 70));
		assertEquals(Color.MAGENTA, holder.bitmap.getPixel(160, 80));

		aquarium.start();
		idle(2);
		// Two seconds are about 50 frames of 5 px each, so the first bubble has risen.
		assertTrue(first.getPoint().y < 470);
		int[] pixels = new int[320 * 470];
		holder.bitmap.getPixels(pixels, 0, 320, 0, 0, 320, 470);
		boolean bubbleDrawn = false;
		for (int pixel : pixels) {
			bubbleDrawn |= pixel == BUBBLE;
		}
		// Some pixel must match the bubble colour exactly, which shows that bubble bitmaps are
		// drawn over the scene.
		assertTrue(bubbleDrawn);

		idle(10);
		// Twelve seconds in, about 300 frames have carried the first bubble far above the top, so
		// it is inactive and gone from the handler's list.
		assertFalse(first.isActive());
		assertFalse(bubbles.contains(first));
		assertTrue(bubbles.size() < 40);

		aquarium.stop();
		// After stop no frame runs, so the last bubble's position and the list size must hold
		// through another second.
		int count = bubbles.size();
		Bubble last = bubbles.get(count - 1);
		int y = last.getPoint().y;
		idle(1);
		assertEquals(y, last.getPoint().y);
		assertEquals(count, bubbles.size());
	}
}
