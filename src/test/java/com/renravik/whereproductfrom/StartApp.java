/*
 * Launches the app as a device would and prints each visible screen as plain text. It steps
 * through the language picker and a search only when the system properties ask for them. start
 * decides how far to go from the picker's state and the lang and barcode properties, and show and
 * print turn the view tree into lines depth first.
 */
package com.renravik.whereproductfrom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, with Robolectric as the device: launches MainActivity from the manifest's launcher
 * intent and prints what the screen shows. -Dlang=en|vi taps that language in the first-run picker,
 * -Dbarcode=... then types the code and taps Search.
 * mvn -q test -Dtest=StartApp -Dlang=vi -Dbarcode=8931234567890
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Context context = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(MainActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
		Dialog picker = ShadowDialog.getLatestDialog();
		String lang = System.getProperty("lang");
		// If no picker is showing, the activity opened directly on its main screen.
		if (picker == null || !picker.isShowing())
			show("Main screen", activity.getWindow().getDecorView());
		else if (lang == null) {
			// Without lang, the picker is the last screen that can be reached, so the run stops
			// there and any barcode is ignored.
			show("Language picker", picker.getWindow().getDecorView());
			return;
		} else {
			// Any lang value other than vi taps the English option.
			picker.findViewById("vi".equals(lang) ? R.id.mode_imgVn : R.id.mode_imgEn).performClick();
			// Choosing a language finishes the activity, so the main screen comes from a new
			// MainActivity built with the intent the old one started.
			activity = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
			show("Main screen", activity.getWindow().getDecorView());
		}
		String barcode = System.getProperty("barcode");
		// The search step runs after either branch has reached the main screen.
		if (barcode != null) {
			((EditText) activity.findViewById(R.id.edt_code)).setText(barcode);
			activity.findViewById(R.id.btn_search).performClick();
			show("Result page", activity.getWindow().getDecorView());
		}
	}

	private static void show(String title, View view) {
		System.out.println("== " + title);
		print(view);
	}

	private static void print(View view) {
		// Views that are not visible are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// ViewSwitcher is a ViewGroup, so it is tested first so that only its displayed page is
		// printed.
		if (view instanceof ViewSwitcher)
			print(((ViewSwitcher) view).getCurrentView());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		else if (view instanceof TextView) {
			TextView text = (TextView) view;
			// EditText and Button are TextViews too; an empty one prints its hint in brackets.
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			Drawable image = ((ImageView) view).getDrawable();
			int id = shadowOf(image).getCreatedFromResId();
			// A drawable not created from a resource reports id 0 and prints with an empty name.
			System.out.println("(image " + (id > 0 ? view.getResources().getResourceEntryName(id) : "") + ")");
		}
	}
}
