/*
 * Runs MainActivity under Robolectric and checks how its power toggle makes light. If the camera
 * flash can be lit, the toggle uses the camera's torch mode. Otherwise it shows a compatibility
 * toast and turns the screen to full brightness. The start helper sets the flash feature and
 * camera 0's flash modes before it builds the activity, so each scenario must begin with it.
 * Shadow classes named in @Config make the camera refuse parameters or fail to open. Other tests
 * read private fields by name to check that the camera and the ad reload timer are let go on
 * finish or recreation.
 */
package com.gp.app.thebigflashlightrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Compared with equals against the latest toast, so it must match the app's text character for
	 * character.
	 */
	private static final String COMPATIBILITY = "Compatibility mode enabled!, The device does not have Flash Mode Flashlight.";

	/** A camera that refuses every set of parameters, as some devices do. */
	@Implements(Camera.class)
	public static class RefusingCamera extends ShadowCamera {
		@Implementation
		@Override
		protected void setParameters(Camera.Parameters params) {
			// Every parameter change throws, so the torch cannot be set even when the flash modes
			// list it.
			throw new RuntimeException("setParameters failed");
		}
	}

	/** A camera that another app holds. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			// Only the no-argument open() fails, so the Camera.open(0) in start still works and
			// can set the flash modes.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/** Sets the device's flash feature and the flash modes of camera 0, then starts the app. */
	private static MainActivity start(boolean hasFlash, String... flashModes) {
		Camera camera = Camera.open(0);
		shadowOf(camera.getParameters()).setSupportedFlashModes(flashModes);
		// Released so that the activity can open the camera itself.
		camera.release();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static Camera.Parameters parameters() {
		// A fresh open reads the parameters the activity last set, so the asserts see its flash
		// and focus modes.
		return Camera.open().getParameters();
	}

	private static ToggleButton toggle(MainActivity activity) {
		return activity.findViewById(R.id.toggleButton_power);
	}

	private static void assertShown(MainActivity activity, int shownId) {
		for (int id : new int[] { R.id.imageView_linterna_off, R.id.imageView_linterna_on,
				R.id.imageView_screen_ligth }) {
			// Exactly one of the three images must be VISIBLE; the other two must be GONE, which
			// INVISIBLE does not satisfy.
			assertEquals(id == shownId ? View.VISIBLE : View.GONE,
					activity.findViewById(id).getVisibility());
		}
	}

	private static int brightnessMode(MainActivity activity) throws Exception {
		return Settings.System.getInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE);
	}

	/** The screen is the light, then toggling off gives brightness back to the system. */
	private static void assertScreenLightUntilToggledOff(MainActivity activity) throws Exception {
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, brightnessMode(activity));
		// A delta of 0 demands the exact constant, which is 1.0F for BRIGHTNESS_OVERRIDE_FULL.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL,
				activity.getWindow().getAttributes().screenBrightness, 0F);
		assertShown(activity, R.id.imageView_screen_ligth);
		assertTrue(toggle(activity).isChecked());

		// The second click must give brightness back: the mode returns to automatic and the window
		// override is cleared.
		toggle(activity).performClick();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, brightnessMode(activity));
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				activity.getWindow().getAttributes().screenBrightness, 0F);
		assertShown(activity, R.id.imageView_linterna_off);
		assertFalse(toggle(activity).isChecked());
	}

	@Test
	public void launchShowsTheStartStateAndTheFirstAd() {
		MainActivity activity = start(false);

		assertShown(activity, R.id.imageView_linterna_off);
		assertFalse(toggle(activity).isChecked());
		// The banner loads once during setup, so its first text is "Ad 1".
		assertEquals("Ad 1", ((TextView) activity.findViewById(R.id.banner_ad_view)).getText());
	}

	@Test
	public void togglingLightsAndPutsOutTheTorchThroughTheCamera() {
		MainActivity activity = start(true, "off", "torch");

		toggle(activity).performClick();
		// The field is read by its name "_camera", so renaming it in the activity breaks this
		// test.
		Camera camera = ReflectionHelpers.getField(activity, "_camera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters().getFlashMode());
		assertEquals(Camera.Parameters.FOCUS_MODE_INFINITY, parameters().getFocusMode());
		assertShown(activity, R.id.imageView_linterna_on);
		assertTrue(toggle(activity).isChecked());

		toggle(activity).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters().getFlashMode());
		assertShown(activity, R.id.imageView_linterna_off);
		assertFalse(toggle(activity).isChecked());
	}

	/** The toggle's toasts, then the screen light until it is toggled off. */
	private static void assertCompatibilityLight(MainActivity activity, boolean refused)
			throws Exception {
		// Cleared so that showedToast only sees the toasts from this one click.
		ShadowToast.reset();
		toggle(activity).performClick();
		assertEquals(COMPATIBILITY, ShadowToast.getTextOfLatestToast());
		// The failure toast must appear only when the camera refused the torch, and not when the
		// flash or torch mode is missing.
		assertEquals(refused, ShadowToast.showedToast("Failed to activate the flashlight"));
		assertScreenLightUntilToggledOff(activity);
	}

	@Test
	@Config(shadows = RefusingCamera.class)
	public void theScreenLightsWhenTheFlashCannotBeLit() throws Exception {
		// No flash feature; a flash without torch mode; a camera that refuses the torch.
		assertCompatibilityLight(start(false, "off", "torch"), false);
		// The flash is present, but torch is not among its modes.
		assertCompatibilityLight(start(true, "auto", "on", "off"), false);
		// Torch is listed, but RefusingCamera throws on setParameters, so this is the only case
		// with the failure toast.
		assertCompatibilityLight(start(true, "off", "torch"), true);
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void theScreenLightsWhenTheCameraIsBusy() throws Exception {
		assertCompatibilityLight(start(true, "off", "torch"), false);
	}

	@Test
	public void aListedDeviceSwitchesTheLedWithoutTheCamera() throws Exception {
		ShadowBuild.setManufacturer("Motorola");
		ShadowBuild.setModel("MB526");
		MainActivity activity = start(true, "off", "torch");

		// Robolectric's device has no "hardware" flashlight service: the screen is the light.
		toggle(activity).performClick();
		// The LED path holds no camera, and the screen light takes over once that path fails.
		assertNull(ReflectionHelpers.getField(activity, "_camera"));
		assertScreenLightUntilToggledOff(activity);
	}

	@Test
	public void finishOrARotationReleasesTheCamera() {
		MainActivity activity = start(true, "off", "torch");
		toggle(activity).performClick();
		Camera camera = ReflectionHelpers.getField(activity, "_camera");

		activity.finish();
		assertTrue(shadowOf(camera).isReleased());

		// A rotation destroys the activity without finish().
		MainActivity rotated = start(true, "off", "torch");
		toggle(rotated).performClick();
		Camera rotatedCamera = ReflectionHelpers.getField(rotated, "_camera");
		// recreate() followed by idling the main looper destroys the activity without finish(), so
		// the camera must also be released on that path.
		rotated.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(rotatedCamera).isReleased());
		Timer timer = ReflectionHelpers.getField(rotated, "_adReloadTimer");
		// Scheduling on a cancelled Timer throws IllegalStateException, which proves that the
		// timer was cancelled.
		assertThrows(IllegalStateException.class,
				() -> timer.schedule(new AdReloadTask(rotated), 0));
	}

	@Test
	public void theBannerReloadsOnTheUiThreadUntilFinish() throws Exception {
		MainActivity activity = start(false);
		TextView banner = activity.findViewById(R.id.banner_ad_view);

		// Runs the task on a thread other than the main one, as Timer would.
		Thread timerThread = new Thread(new AdReloadTask(activity));
		timerThread.start();
		timerThread.join();
		// After the thread ends, the banner is still unchanged, because the reload is posted to
		// the main thread.
		assertEquals("Ad 1", banner.getText());
		// Running the posted work loads the second ad.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ad 2", banner.getText());

		activity.finish();
		Timer timer = ReflectionHelpers.getField(activity, "_adReloadTimer");
		assertThrows(IllegalStateException.class,
				() -> timer.schedule(new AdReloadTask(activity), 0));
	}
}
