/*
 * Drives MainActivity under Robolectric through its user flows: searching a typed or scanned code,
 * the back key, the first-run language picker, the settings round trip, the offer shown when no
 * scanner is installed, and the ad banner. Every test except the first-run one starts through
 * launch, which seeds preferences before the activity is built. The tests then act through views
 * and read the outcome back with result, flag and page. A restart is followed by building a new
 * MainActivity from the intent the finishing instance started. Expected strings hold the English
 * or Vietnamese labels, so they must track the string resources.
 */
package com.renravik.whereproductfrom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Writes fisrt_run as false and the given languagePref before the activity is built, so it
	 * skips the first-run picker and starts in that language. The language uses locale tags such
	 * as en_US or vi_VN, and commit saves synchronously so the activity reads the new values.
	 */
	private static Activity launch(String language) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("fisrt_run", false).putString("languagePref", language).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Types the code, taps Search and returns both result labels. In the read-error case the
	 * origin label is empty, which gives a trailing " / ".
	 */
	private static String search(Activity activity, String code) {
		((EditText) activity.findViewById(R.id.edt_code)).setText(code);
		activity.findViewById(R.id.btn_search).performClick();
		return result(activity);
	}

	/**
	 * Joins the barcode and origin labels with " / " so one assertion checks both.
	 */
	private static String result(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_barcode)).getText() + " / "
				+ ((TextView) activity.findViewById(R.id.tv_origin)).getText();
	}

	/**
	 * Returns the resource id the flag drawable was created from, so it can be compared with
	 * R.drawable entries.
	 */
	private static int flag(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.img_flag)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Index of the displayed ViewSwitcher child: 0 is the input page and 1 is the result page.
	 */
	private static int page(Activity activity) {
		return ((ViewSwitcher) activity.findViewById(R.id.sw_mainview)).getDisplayedChild();
	}

	@Test
	public void searchShowsCountryAndFlag() {
		Activity activity = launch("en_US");
		assertEquals("Barcode: 4901234567894 / Made in: Japan", search(activity, "4901234567894"));
		assertEquals(R.drawable.jp, flag(activity));
		assertEquals(1, page(activity));
		// The leading space in the input is missing from the shown barcode, so input is trimmed
		// before lookup. A second search also replaces the first result's text and flag.
		assertEquals("Barcode: 0012345678905 / Made in: United States and Canada", search(activity, " 0012345678905"));
		assertEquals(R.drawable.usca, flag(activity));
	}

	@Test
	public void unreadableInputShowsReadError() {
		Activity activity = launch("en_US");
		// Empty input, input containing a letter, and a 13-digit code the app maps to no country
		// all give the same error text with an empty origin.
		for (String code : new String[] {"", "A12345", "1401234567890"})
			assertEquals("Cannot read this barcode / ", search(activity, code));
	}

	@Test
	public void backReturnsToInputThenLeaves() {
		Activity activity = launch("en_US");
		search(activity, "8931234567890");
		// The first back press leaves the result page for the input page and clears the typed code
		// instead of closing the activity.
		activity.onBackPressed();
		assertEquals(0, page(activity));
		assertEquals("", ((EditText) activity.findViewById(R.id.edt_code)).getText().toString());
		assertFalse(activity.isFinishing());
		// From the input page, back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstLaunchPicksLanguageAndRestartsInIt() {
		// No preferences are seeded here, so the first-run language picker opens.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		// The picker cannot be dismissed without choosing a language.
		assertFalse(shadowOf(picker).isCancelable());
		// Tapping the Vietnamese option stores vi_VN and finishes the activity so that it restarts
		// in that locale.
		picker.findViewById(R.id.mode_imgVn).performClick();
		assertEquals("vi_VN", PreferenceManager.getDefaultSharedPreferences(activity).getString("languagePref", ""));
		assertTrue(activity.isFinishing());
		// The restart is followed by building a new MainActivity from the intent the finishing one
		// started.
		Activity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("Mã vạch: 4001234567890 / Xuất xứ: Đức", search(restarted, "4001234567890"));
	}

	@Test
	public void settingsChangeRestartsWithNewSettings() {
		Activity activity = launch("vi_VN");
		assertEquals("Mã vạch: 4001234567890 / Xuất xứ: Đức", search(activity, "4001234567890"));
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Selecting the settings item is reported as handled and starts SettingActivity.
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		// Changing the preferences on the settings screen writes them to shared preferences, as a
		// user edit would.
		SettingActivity settingActivity = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		((ListPreference) settingActivity.findPreference("languagePref")).setValue("en_US");
		((CheckBoxPreference) settingActivity.findPreference("fullPronunPref")).setChecked(true);
		// Delivering RESULT_OK for the settings request makes MainActivity finish and start again,
		// picking up the new values.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
		Activity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// With fullPronunPref checked, the English country name carries a name in parentheses,
		// unlike the plain "Japan" in the first test.
		assertEquals("Barcode: 4001234567890 / Made in: Germany (Deutschland)", search(restarted, "4001234567890"));
	}

	@Test
	public void scanSearchesReturnedCode() {
		Activity activity = launch("en_US");
		// Registers a CaptureActivity under the scanner package with a SCAN filter in the default
		// category. The scanner then counts as installed, so the scan button starts it instead of
		// offering an install.
		ComponentName capture = new ComponentName(MainActivity.BAR_SCANNER_APP, MainActivity.BAR_SCANNER_APP + ".CaptureActivity");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(capture);
		IntentFilter scanFilter = new IntentFilter(MainActivity.BAR_SCANNER_APP + ".SCAN");
		scanFilter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(capture, scanFilter);
		activity.findViewById(R.id.btn_scan).performClick();
		IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MainActivity.BAR_SCANNER_APP + ".SCAN", scan.intent.getAction());
		assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
		// The scanned code comes back in the SCAN_RESULT extra and is shown as if it had been
		// typed.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "3012345678901"));
		assertEquals("Barcode: 3012345678901 / Made in: France", result(activity));
		assertEquals(R.drawable.fr, flag(activity));
		// A cancelled scan gives the read error.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Cannot read this barcode / ", result(activity));
	}

	@Test
	public void scanWithoutScannerOffersInstall() {
		Activity activity = launch("en_US");
		activity.findViewById(R.id.btn_scan).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.msg_request_barscn), shadowOf(offer).getMessage());
		// The neutral button only closes the offer; it starts nothing.
		offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Dialog dismissal after a button click is posted to the main looper, so the looper must
		// run before isShowing is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(offer.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.btn_scan).performClick();
		// On a second tap, the positive button opens a store page for the scanner.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
		// The store link names the scanner package in its id query parameter.
		assertEquals(MainActivity.BAR_SCANNER_APP, store.intent.getData().getQueryParameter("id"));
		assertEquals(MainActivity.REQ_BAR_SCANNER_INSTALL, store.requestCode);
		// Returning from the install request leaves the input page shown.
		shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
		assertEquals(0, page(activity));
	}

	@Test
	public void adBannerHidesAndRetries() {
		View ad = launch("en_US").findViewById(R.id.ad);
		assertEquals(View.GONE, ad.getVisibility());
		ad.setVisibility(View.VISIBLE);
		// After the banner is forced visible, advancing the main looper 30 seconds lets any load
		// attempt made in that time fail through the no-fill callback, which hides the banner
		// again.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(View.GONE, ad.getVisibility());
	}
}
