/*
 * Lets the user scan a barcode with the external ZXing scanner app or type one in. It then maps
 * the code's first three digits to an origin string resource and a flag drawable, and shows them
 * on the second page of a ViewSwitcher. On first launch a non-cancelable dialog asks for one of
 * two languages, which is stored in the default SharedPreferences under "languagePref" as a
 * language_COUNTRY string. Later launches read it in onCreate and apply it as the resource locale
 * before inflating the main layout. The parsed Locale is kept in appLocale and reapplied on
 * resume, on configuration change and on every activity result. A banner ad is loaded once the
 * layout exists and is reloaded 30 seconds after each failed load.
 */
package com.renravik.whereproductfrom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Locale;

public class MainActivity extends Activity{
	/**
	 * Package looked up by isBarScannerInstalled before a scan is started; the scan itself is
	 * launched through IntentIntegrator.
	 */
	public static final String BAR_SCANNER_APP = "com.google.zxing.client.android";
	/**
	 * Request code for the store page opened from the install dialog. onActivityResult treats it,
	 * like REQ_PREFERENCE, as not a scan result, so both must stay distinct from the code the
	 * scanner result comes back with.
	 */
	public static final int REQ_BAR_SCANNER_INSTALL = 3;
	/**
	 * Request code for SettingActivity; its return always restarts this activity, whatever the
	 * result code.
	 */
	public static final int REQ_PREFERENCE = 4;
	private ImageView imgCountryFlag;
	private Button btnScan;
	private Button btnSearch;
	private EditText edtBarcode;
	private TextView tvBarcode;
	private TextView tvOrigin;
	private ViewSwitcher switchView;
	/**
	 * Set to this at the start of onCreate; isBarScannerInstalled and showCustomDialog read it, so
	 * neither may run before onCreate.
	 */
	private Context context;
	private AdView adView;
	/**
	 * Created in initializeAdView together with adView. A null value in onDestroy means the main
	 * layout and ad were never set up, as when the activity ends while the first-run language
	 * dialog is still open.
	 */
	private Handler mHandler;
	private SharedPreferences settings;	
	/**
	 * If the scanner package is present, initiateScan starts its activity and the scanned text
	 * comes back through onActivityResult; otherwise the user is offered the install dialog
	 * instead.
	 */
	private OnClickListener scanClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {

			if(isBarScannerInstalled()){
				IntentIntegrator scanIntegrator = new IntentIntegrator(MainActivity.this);
				scanIntegrator.initiateScan();
			}
			else
				showInstallBarscannerRequest();
		}
		
	};

	/**
	 * Looks up whatever was typed, with the same result page and error handling as a scanned code.
	 */
	private OnClickListener seachClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			searchBarcode(edtBarcode.getText().toString());
		}
	};

	/**
	 * Ok opens the scanner's store page for result with REQ_BAR_SCANNER_INSTALL. On return,
	 * onActivityResult only reapplies the locale, so the user taps Scan again and the install
	 * check runs again then. Cancel has an empty handler and the dialog simply closes.
	 */
	private void showInstallBarscannerRequest() {
		AlertDialog.Builder altBx = new AlertDialog.Builder(this);

		altBx.setTitle("Important");
		altBx.setMessage(getResources().getString(R.string.msg_request_barscn));

		altBx.setPositiveButton("Ok",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri
						.parse("http://appstore.vn/android/details?id=com.google.zxing.client.android"));
				startActivityForResult(marketIntent, REQ_BAR_SCANNER_INSTALL);
			}
		});

		altBx.setNeutralButton("Cancel",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		altBx.show();
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when no package with that name is installed,
	 * which is the only case that yields false. The returned info itself is not used.
	 */
	private boolean isBarScannerInstalled()
	{
		boolean ret = true;
		PackageManager pkManager = context.getPackageManager();
        try
        {
        	pkManager.getPackageInfo(BAR_SCANNER_APP, PackageManager.GET_ACTIVITIES);

        }
        catch(NameNotFoundException e)
        {
            ret = false;
        }
		return ret;
	}
	
	/**
	 * Starts a new instance with the same launching intent after finishing this one. The new
	 * instance's onCreate reads the preferences again, which is how a new language or new settings
	 * reach views that are already inflated.
	 */
	private void restartActivity()
	{
		Intent intent = getIntent();
		finish();
		startActivity(intent);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = settings.edit();
		
		// The key must match the one written below exactly; the default of true sends a fresh
		// install down the first-run branch.
		boolean firstRun = settings.getBoolean("fisrt_run", true);
		
		if (firstRun)
		{
			// This branch shows only the dialog; the layout and ad are set up later by
			// languageSelected.
			showCustomDialog();
			// The flag is written false right away, before any language is picked, so if the
			// process ends while the dialog is open the next launch takes the else branch with the
			// default "en_US".
			editor.putBoolean("fisrt_run", false);
			editor.commit();
		}
		else
		{
			// The locale is applied before initializeView so that setContentView inflates text
			// from the chosen language's resources; "en_US" is used when nothing was stored.
			setLocate(settings.getString("languagePref", "en_US"));
            initializeView();	
		}
	}
	
	/**
	 * A failed load hides the banner and schedules refresh 30000 ms (30 s) later. refresh reports
	 * to the same listener, so each failure schedules one more attempt, and retries continue every
	 * 30 s until a load succeeds or onDestroy clears the handler.
	 */
	private void initializeAdView()
	{
		mHandler = new Handler();
		adView = this.findViewById(R.id.ad);
		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		    	// The banner is shown only once an ad has actually loaded, and is hidden again on
		    	// a later failure.
		    	adView.setVisibility(View.VISIBLE);
		    }

		    @Override
		    public void onAdFailedToLoad(int errorCode) {
            	adView.setVisibility(View.GONE);
        		mHandler.removeCallbacks(null);
        		final Runnable r = new Runnable()
        		{
        			public void run() 
        			{
        				refresh();
        			}
        		};
        		mHandler.postDelayed(r, 30000);
		    }
		});	
	}
	
	/**
	 * Issues a fresh ad request; its outcome reaches the listener set in initializeAdView.
	 */
	public final void refresh()
	{
		adView.loadAd(new AdRequest.Builder().build());
	}
	
	/**
	 * Not cancelable and without a title, so the only way out is tapping one of the two images.
	 * Each image saves its language and dismisses the dialog.
	 */
	private void showCustomDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.initialize);

		ImageView btnEn = dialog.findViewById(R.id.mode_imgEn);
		ImageView btnVn = dialog.findViewById(R.id.mode_imgVn);
		btnEn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				languageSelected ("en_US");
				dialog.dismiss();
			}
		});

		btnVn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				languageSelected("vi_VN");
				dialog.dismiss();
			}
		});
		dialog.show();
	}  

	/**
	 * commit writes synchronously, so the preference is stored before restartActivity launches the
	 * new instance that reads it in onCreate. The remaining calls apply the locale and inflate the
	 * layout on this finishing instance as well.
	 */
	private void languageSelected (String lang)
	{
		Editor editor = settings.edit();
		editor.putString("languagePref", lang);
		editor.commit();
		restartActivity();
		setLocate(lang);
		initializeView();
	}
	
	/**
	 * Expects language_COUNTRY with an underscore: "vi_VN" splits into "vi" and "VN" and becomes
	 * new Locale("vi", "VN"). A value without an underscore makes parts[1] throw
	 * ArrayIndexOutOfBoundsException. The result is kept in appLocale for later reapplication.
	 */
	private void setLocate(String lg)
	{
        String[] parts = lg.split("_");
        appLocale = new Locale(parts[0], parts[1]); 
        setLocate(appLocale);	
	}
	
	/**
	 * Must run after the locale is set, since the text in the inflated layout comes from the
	 * resources in effect at setContentView. It also wires both buttons and starts the ad.
	 */
	private void initializeView()
	{
		// Đối tượng khởi tạo
		
		setContentView(R.layout.activity_main);
		btnScan = findViewById(R.id.btn_scan);
		btnSearch = findViewById(R.id.btn_search);
		edtBarcode = findViewById(R.id.edt_code);
		tvBarcode = findViewById(R.id.tv_barcode);
		tvOrigin = findViewById(R.id.tv_origin);
		imgCountryFlag = findViewById(R.id.img_flag);
		switchView = findViewById(R.id.sw_mainview);
		
		btnScan.setOnClickListener(scanClick);		
		btnSearch.setOnClickListener(seachClick);		
		initializeAdView();
	}
	
	/**
	 * Child 1 is the result page shown by searchBarcode. Back from it returns to child 0 and
	 * clears the input; only back on child 0 leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		if(switchView.getDisplayedChild() != 0)
		{
			switchView.setDisplayedChild(0);
			edtBarcode.setText("");
		}
		else
		 super.onBackPressed();
	}	
	
	/**
	 * Null until setLocate(String) runs. The lifecycle callbacks below skip reapplying while it is
	 * null, so the system locale stays in effect.
	 */
	private Locale appLocale = null;
	
	
	/**
	 * Reapplies the chosen locale each time the activity returns to the foreground, so resources
	 * read afterwards use that language.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(appLocale != null)
		    setLocate(appLocale);
	}

	@Override
	protected void onDestroy() {
		// A pending ad reload holds this activity, so it is dropped with the ad view.
		if(mHandler != null)
		{
			mHandler.removeCallbacksAndMessages(null);
			// adView is destroyed only inside this check because it is assigned in the same method
			// as mHandler.
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * The settings item opens SettingActivity for result; every other item is passed to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		// Handle item selection
		if(item.getItemId() == R.id.action_settings)
		{
			Intent intent = new Intent(this, SettingActivity.class);
			startActivityForResult(intent, REQ_PREFERENCE);
			ret = true;
		}
		else
			ret = super.onOptionsItemSelected(item);
		
		return ret;
	}
	
	/**
	 * Puts the chosen locale back on the base resources over whatever locale the new configuration
	 * carries.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);

	    if(appLocale != null)
	    {
	      setLocate(appLocale);
	    }
	}
	
	/**
	 * Sets the process-wide default Locale and rewrites the base context's resource configuration
	 * with a Configuration holding only this locale. Views already inflated keep their text; only
	 * later resource lookups change.
	 */
	private void setLocate(Locale locale)
	{
	    Locale.setDefault(locale);

	    Configuration config = new Configuration();

	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}	

	/**
	 * Reapplies the locale first, then routes by request code. A settings return restarts the
	 * activity, a store return does nothing more, and every other code is handed to the ZXing
	 * parser.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if(appLocale != null)
			setLocate(appLocale);
		
		if(requestCode == REQ_BAR_SCANNER_INSTALL || requestCode == REQ_PREFERENCE)
		{
			if(requestCode ==REQ_PREFERENCE)
				restartActivity();
		}
		else
		{
			//retrieve scan result
			IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			// parseActivityResult returns null for request codes that are not the scanner's. A
			// result whose contents are null reaches searchBarcode, where trim throws and the
			// read-error message is shown.
			if (scanningResult != null) {
				//we have a result
				String scanContent = scanningResult.getContents();
				searchBarcode(scanContent);
			}
		}
	}
	
	/**
	 * Sets searchResult to a string resource and imgName to a drawable name through a chain of
	 * ranges on the numeric prefix, then fills the result page. Any exception inside the try, and
	 * any prefix that no branch covers, ends in the read-error message with no flag.
	 */
	private void searchBarcode(String searchText)
	{
		String searchResult = "";
		String imgName = "";
		
	    boolean errorSearch = false;
		try{
			
			// Leading and trailing whitespace is removed first, so " 893..." and "893..." give the
			// same prefix.
			searchText = searchText.trim();
			String prefix = "";
			// Fewer than three characters cannot form a prefix, so the flag set here skips the
			// lookup.
			if(searchText == null || searchText.length() < 3) errorSearch = true;

			if(!errorSearch)
			{
				// the first three digits are the GS1 prefix of the issuing country
				prefix = searchText.substring(0,3);
				// A prefix that is not a number, such as "AB1", throws NumberFormatException and
				// is caught below as a read error. A signed prefix such as "-12" parses to -12,
				// matches no range, and also ends as a read error through the empty result.
				int prefixInt = Integer.parseInt(prefix);
				// Branches are tested in order and the first match wins. For "8934567890123" the
				// prefix is "893", so prefixInt is 893; it fails every earlier test and matches
				// the 893 branch, selecting R.string.vn and the "vn" drawable. Values in gaps
				// between branches, such as 140, leave searchResult empty.
				if(prefixInt >= 0 && prefixInt <= 19 )
				{
					searchResult = getResources().getString(R.string.usca);
					imgName = "usca";
				}
				else if(prefixInt >= 20 && prefixInt <= 29 )
				{
					// Branches that set no imgName show the text with a transparent image instead
					// of a flag.
					searchResult = getResources().getString(R.string.res);
				}
				else if(prefixInt >= 30 && prefixInt <= 39  )
				{
					searchResult = getResources().getString(R.string.us);
					imgName = "us";
				}
				else if(prefixInt >= 40 && prefixInt <= 49   )
				{
					searchResult = getResources().getString(R.string.res);
				}
				else if(prefixInt >= 50 && prefixInt <= 59  )
				{
					searchResult = getResources().getString(R.string.coupon);
				}
				else if(prefixInt >= 60 && prefixInt <= 99  )
				{
					searchResult = getResources().getString(R.string.usca);
					imgName = "usca";
				}
				else if(prefixInt >= 100 && prefixInt <= 139  )
				{
					searchResult = getResources().getString(R.string.us);
					imgName = "us";
				}
				else if(prefixInt >= 200 && prefixInt <= 299   )
				{
					searchResult = getResources().getString(R.string.res);
				}
				else if(prefixInt >= 300 && prefixInt <= 379  )
				{

					searchResult = getResources().getString(R.string.fr);
					imgName = "fr";
				}
				else if(prefixInt == 380  )
				{
					searchResult = getResources().getString(R.string.bg);
					imgName = "bg";
				}
				else if(prefixInt == 383  )
				{
					searchResult = getResources().getString(R.string.si);
					imgName = "si";
				}
				else if(prefixInt == 385   )
				{
					searchResult = getResources().getString(R.string.hr);
					imgName = "hr";
				}
				else if(prefixInt == 387   )
				{
					searchResult = getResources().getString(R.string.ba);
					imgName = "ba";
				}
				else if(prefixInt == 389  )
				{
					searchResult = getResources().getString(R.string.me);
					imgName = "me";
				}

				else if(prefixInt >= 400 && prefixInt <= 440   )
				{
					searchResult = getResources().getString(R.string.de);
					imgName = "de";
				}
				else if(prefixInt >= 450 && prefixInt <= 459    )
				{
					searchResult = getResources().getString(R.string.jp);
					imgName = "jp";
				}
				else if(prefixInt >= 460 && prefixInt <= 469    )
				{
					searchResult = getResources().getString(R.string.ru);
					imgName = "ru";
				}
				else if(prefixInt == 470   )
				{
					searchResult = getResources().getString(R.string.kg);
					imgName = "kg";
				}
				else if(prefixInt == 471   )
				{
					searchResult = getResources().getString(R.string.tw);
					imgName = "tw";
				}
				else if(prefixInt == 474   )
				{
					searchResult = getResources().getString(R.string.ee);
					imgName = "ee";
				}
				else if(prefixInt == 475   )
				{
					searchResult = getResources().getString(R.string.lv);
					imgName = "lv";
				}
				else if(prefixInt == 476   )
				{
					searchResult = getResources().getString(R.string.az);
					imgName = "az";
				}
				else if(prefixInt == 477   )
				{
					searchResult = getResources().getString(R.string.lt);
					imgName = "lt";
				}
				else if(prefixInt == 478   )
				{
					searchResult = getResources().getString(R.string.uz);
					imgName = "uz";
				}
				else if(prefixInt == 479   )
				{
					searchResult = getResources().getString(R.string.lk);
					imgName = "lk";
				}
				else if(prefixInt == 480   )
				{
					searchResult = getResources().getString(R.string.ph);
					imgName = "ph";
				}
				else if(prefixInt == 481   )
				{
					searchResult = getResources().getString(R.string.by);
					imgName = "by";
				}
				else if(prefixInt == 482   )
				{
					searchResult = getResources().getString(R.string.ua);
					imgName = "ua";
				}
				else if(prefixInt == 484   )
				{
					searchResult = getResources().getString(R.string.md);
					imgName = "md";
				}
				else if(prefixInt == 485   )
				{
					searchResult = getResources().getString(R.string.am);
					imgName = "am";
				}
				else if(prefixInt == 486   )
				{
					searchResult = getResources().getString(R.string.ge);
					imgName = "ge";
				}
				else if(prefixInt == 487   )
				{
					searchResult = getResources().getString(R.string.kz);
					imgName = "kz";
				}
				else if(prefixInt == 489   )
				{
					searchResult = getResources().getString(R.string.hk);
					imgName = "hk";
				}
				else if(prefixInt >= 490 && prefixInt <= 499  )
				{
					searchResult = getResources().getString(R.string.jp);
					imgName = "jp";
				}
				else if(prefixInt >= 500 && prefixInt <= 509  )
				{
					searchResult = getResources().getString(R.string.uk);
					imgName = "uk";
				}
				else if(prefixInt >= 520 && prefixInt <= 521 )
				{
					searchResult = getResources().getString(R.string.gr);
					imgName = "gr";
				}
				else if(prefixInt  == 528 )
				{
					searchResult = getResources().getString(R.string.lb);
					imgName = "lb";
					
				}
				else if(prefixInt  == 529 )
				{
					searchResult = getResources().getString(R.string.cy);
					imgName = "cy";
				}
				else if(prefixInt  == 530 )
				{
					searchResult = getResources().getString(R.string.al);
					imgName = "al";
				}
				else if(prefixInt  == 531 )
				{
					searchResult = getResources().getString(R.string.mk);
					imgName = "mk";
				}
				else if(prefixInt  == 535 )
				{
					searchResult = getResources().getString(R.string.mt);
					imgName = "mt";
				}
				else if(prefixInt  == 539 )
				{
					searchResult = getResources().getString(R.string.ie);
					imgName = "ie";
				}
				else if(prefixInt >= 540 && prefixInt <= 549 )
				{
					searchResult = getResources().getString(R.string.belu);
					imgName = "be";
				}
				else if(prefixInt  == 560 )
				{
					searchResult = getResources().getString(R.string.pt);
					imgName = "pt";
				}
				else if(prefixInt  == 569 )
				{
					searchResult = getResources().getString(R.string.is);
					imgName = "is";
				}
				else if(prefixInt >= 570 && prefixInt <= 579 )
				{
					searchResult = getResources().getString(R.string.dk);
					imgName = "dk";
				}
				else if(prefixInt  == 590 )
				{
					searchResult = getResources().getString(R.string.pl);
					imgName = "pl";
				}
				else if(prefixInt  == 594 )
				{
					searchResult = getResources().getString(R.string.ro);
					imgName = "ro";
				}
				else if(prefixInt  == 599 )
				{
					searchResult = getResources().getString(R.string.hu);
					imgName = "hu";
				}
				else if(prefixInt >= 600 && prefixInt <= 601 )
				{
					searchResult = getResources().getString(R.string.za);
					imgName = "za";
				}
				else if(prefixInt  == 603 )
				{
					searchResult = getResources().getString(R.string.gh);
					imgName = "gh";
				}
				else if(prefixInt  == 604 )
				{
					searchResult = getResources().getString(R.string.sn);
					imgName = "sn";
				}
				else if(prefixInt  == 608 )
				{
					searchResult = getResources().getString(R.string.bh);
					imgName = "bh";
				}
				else if(prefixInt  == 609 )
				{
					searchResult = getResources().getString(R.string.mu);
					imgName = "mu";
				}
				else if(prefixInt  == 611 )
				{
					searchResult = getResources().getString(R.string.ma);
					imgName = "ma";
				}
				else if(prefixInt  == 613 )
				{
					searchResult = getResources().getString(R.string.dz);
					imgName = "dz";
				}
				else if(prefixInt  == 615 )
				{
					searchResult = getResources().getString(R.string.ng);
					imgName = "ng";
				}
				else if(prefixInt  == 616 )
				{
					searchResult = getResources().getString(R.string.ke);
					imgName = "ke";
				}
				else if(prefixInt  == 618 )
				{
					searchResult = getResources().getString(R.string.ci);
					imgName = "ci";
				}
				else if(prefixInt  == 619 )
				{
					searchResult = getResources().getString(R.string.tn);
					imgName = "tn";
				}
				else if(prefixInt  == 620 )
				{
					searchResult = getResources().getString(R.string.tz);
					imgName = "tz";
				}
				else if(prefixInt  == 621 )
				{
					searchResult = getResources().getString(R.string.sy);
					imgName = "sy";
				}
				else if(prefixInt  == 622 )
				{
					searchResult = getResources().getString(R.string.eg);
					imgName = "eg";
				}
				else if(prefixInt  == 623 )
				{
					searchResult = getResources().getString(R.string.bn);
					imgName = "bn";
				}
				else if(prefixInt  == 624 )
				{
					searchResult = getResources().getString(R.string.ly);
					imgName = "ly";
				}
				else if(prefixInt  == 625 )
				{
					searchResult = getResources().getString(R.string.jo);
					imgName = "jo";
				}
				else if(prefixInt  == 626 )
				{
					searchResult = getResources().getString(R.string.ir);
					imgName = "ir";
				}
				else if(prefixInt  == 627 )
				{
					searchResult = getResources().getString(R.string.kw);
					imgName = "kw";
				}
				else if(prefixInt  == 628 )
				{
					searchResult = getResources().getString(R.string.sa);
					imgName = "sa";
				}
				else if(prefixInt  == 629 )
				{
					searchResult = getResources().getString(R.string.ae);
					imgName = "ae";
				}
				else if(prefixInt >= 640 && prefixInt <= 649 )
				{
					searchResult = getResources().getString(R.string.fi);
					imgName = "fi";
				}
				else if(prefixInt >= 690 && prefixInt <= 699 )
				{
					searchResult = getResources().getString(R.string.cn);
					imgName = "cn";
				}
				else if(prefixInt >= 700 && prefixInt <= 709 )
				{
					searchResult = getResources().getString(R.string.no);
					imgName = "no";
				}
				else if(prefixInt  == 729 )
				{
					searchResult = getResources().getString(R.string.il);
					imgName = "il";
				}
				else if(prefixInt >= 730 && prefixInt <= 739 )
				{
					searchResult = getResources().getString(R.string.se);
					imgName = "se";
				}
				else if(prefixInt  == 740 )
				{
					searchResult = getResources().getString(R.string.gt);
					imgName = "gt";
				}
				else if(prefixInt  == 741 )
				{
					searchResult = getResources().getString(R.string.sv);
					imgName = "sv";
				}
				else if(prefixInt  == 742 )
				{
					searchResult = getResources().getString(R.string.hn);
					imgName = "hn";
				}
				else if(prefixInt  == 743 )
				{
					searchResult = getResources().getString(R.string.ni);
					imgName = "ni";
				}
				else if(prefixInt  == 744 )
				{
					searchResult = getResources().getString(R.string.cr);
					imgName = "cr";
				}
				else if(prefixInt  == 745 )
				{
					searchResult = getResources().getString(R.string.pa);
					imgName = "pa";
				}
				else if(prefixInt  == 750 )
				{
					searchResult = getResources().getString(R.string.mx);
					imgName = "mx";
				}
				else if( prefixInt >= 754 &&  prefixInt <= 755 )
				{
					searchResult = getResources().getString(R.string.ca);
					imgName = "ca";
				}
				else if(prefixInt  == 759 )
				{
					searchResult = getResources().getString(R.string.ve);
					imgName = "ve";
				}
				else if(prefixInt >= 760 && prefixInt <= 769 )
				{
					searchResult = getResources().getString(R.string.ch);
					imgName = "ch";
				}
				else if(prefixInt  == 770 || prefixInt == 771)
				{
					searchResult = getResources().getString(R.string.co);
					imgName = "co";
				}
				else if(prefixInt  == 773 )
				{
					searchResult = getResources().getString(R.string.uy);
					imgName = "uy";
				}
				else if(prefixInt  == 775 )
				{
					searchResult = getResources().getString(R.string.pe);
					imgName = "pe";
				}
				else if(prefixInt  == 777 )
				{
					searchResult = getResources().getString(R.string.bo);
					imgName = "bo";
				}
				else if(prefixInt >= 778 && prefixInt <= 779 )
				{
					searchResult = getResources().getString(R.string.ar);
					imgName = "ar";
				}
				else if(prefixInt  == 780 )
				{
					searchResult = getResources().getString(R.string.cl);
					imgName = "cl";
				}
				else if(prefixInt  == 784 )
				{
					searchResult = getResources().getString(R.string.py);
					imgName = "py";
				}
				else if(prefixInt  == 786 )
				{
					searchResult = getResources().getString(R.string.ec);
					imgName = "ec";
				}
				else if(prefixInt >= 789 && prefixInt <= 790 )
				{
					searchResult = getResources().getString(R.string.br);
					imgName = "br";
				}
				else if(prefixInt >= 800 && prefixInt <= 839 )
				{
					searchResult = getResources().getString(R.string.it);
					imgName = "it";
				}
				else if(prefixInt >= 840 && prefixInt <= 849 )
				{
					searchResult = getResources().getString(R.string.es);
					imgName = "es";
				}
				else if(prefixInt  == 850 )
				{
					searchResult = getResources().getString(R.string.cu);
					imgName = "cu";
				}
				else if(prefixInt  == 858 )
				{
					searchResult = getResources().getString(R.string.sk);
					imgName = "sk";
				}
				else if(prefixInt  == 859 )
				{
					searchResult = getResources().getString(R.string.cz);
					imgName = "cz";
				}
				else if(prefixInt  == 860 )
				{
					searchResult = getResources().getString(R.string.rs);
					imgName = "rs";
				}
				else if(prefixInt  == 865 )
				{
					searchResult = getResources().getString(R.string.mn);
					imgName = "mn";
				}
				else if(prefixInt  == 867 )
				{
					searchResult = getResources().getString(R.string.kp);
					imgName = "kp";
				}
				else if(prefixInt  == 868 || prefixInt == 869)
				{
					searchResult = getResources().getString(R.string.tr);
					imgName = "tr";
				}
				else if(prefixInt >= 870 && prefixInt <= 879 )
				{
					searchResult = getResources().getString(R.string.nl);
					imgName = "nl";
				}
				else if(prefixInt  == 880 )
				{
					searchResult = getResources().getString(R.string.kr);
					imgName = "kr";
				}
				else if(prefixInt  == 884 )
				{
					searchResult = getResources().getString(R.string.kh);
					imgName = "kh";
				}
				else if(prefixInt  == 885 )
				{
					searchResult = getResources().getString(R.string.th);
					imgName = "th";
				}
				else if(prefixInt  == 888 )
				{
					searchResult = getResources().getString(R.string.sg);
					imgName = "sg";
				}
				else if(prefixInt  == 890 )
				{
					searchResult = getResources().getString(R.string.in);
					imgName = "in";
				}
				else if(prefixInt  == 893 )
				{
					searchResult = getResources().getString(R.string.vn);
					imgName = "vn";
				}
				else if(prefixInt  == 894 )
				{
					searchResult = getResources().getString(R.string.bd);
					imgName = "bd";
				}
				else if(prefixInt  == 890 )
				{
					searchResult = getResources().getString(R.string.in);
					imgName = "in";
				}
				else if(prefixInt  == 896 )
				{
					searchResult = getResources().getString(R.string.pk);
					imgName = "pk";
				}
				else if(prefixInt  == 899 )
				{
					searchResult = getResources().getString(R.string.id);
					imgName = "id";
				}
				else if(prefixInt >= 900 && prefixInt <= 919 )
				{
					searchResult = getResources().getString(R.string.at);
					imgName = "at";
				}
				else if(prefixInt >= 930 && prefixInt <= 939 )
				{
					searchResult = getResources().getString(R.string.au);
					imgName = "au";
				}
				else if(prefixInt >= 940 && prefixInt <= 949 )
				{
					searchResult = getResources().getString(R.string.nz);
					imgName = "nz";
				}
				else if(prefixInt  == 955 )
				{
					searchResult = getResources().getString(R.string.my);
					imgName = "my";
				}
				else if(prefixInt  == 958 )
				{
					searchResult = getResources().getString(R.string.mo);
					imgName = "mo";
				}
				else if(prefixInt == 950) 
				{
					searchResult = getResources().getString(R.string.spec);
				}
				else if(prefixInt == 951) 
				{
					searchResult = getResources().getString(R.string.spec);
				}
				else if(prefixInt >= 960 && prefixInt <= 969) 
				{
					searchResult = getResources().getString(R.string.spec);
				}
				else if(prefixInt == 977) 
				{
					searchResult = getResources().getString(R.string.issn);
					// Both 977 and 978–979 use the shared "book" drawable rather than a flag.
					imgName = "book";
				}
				else if(prefixInt >= 978 && prefixInt <= 979) 
				{
					searchResult = getResources().getString(R.string.isbn);
					imgName = "book";
				}
				else if(prefixInt == 980) 
				{
					searchResult = getResources().getString(R.string.receipt);
				}
				else if(prefixInt >= 981 && prefixInt <= 983 ) //coupon
				{
					searchResult = getResources().getString(R.string.coupon);
				}
				else if(prefixInt >= 990 && prefixInt <= 999) 
				{
					searchResult = getResources().getString(R.string.coupon);
				}
			}

		}catch(Exception ex)
		{
			errorSearch = true;
		}

		// The result page is shown in every case, including read errors, so back must be pressed
		// to return to the input page.
		switchView.setDisplayedChild(1);
		// A blank resource string is treated the same as no match.
		if(errorSearch || searchResult == null || searchResult.trim().equals("")) {
			tvBarcode.setText(getResources().getString(R.string.msg_readerr));
			tvOrigin.setText("");
			// Clearing the image keeps a flag from an earlier search off the error page.
			imgCountryFlag.setImageResource(android.R.color.transparent);
		}else{
			if(searchResult.contains("(")){
				// Unless the fullPronunPref setting is on, text from the first "(" onward is
				// dropped along with the character before it. For "Name (Extra)", "(" is at index
				// 5, so substring(0, 4) gives "Name".
				boolean displayFull = settings.getBoolean("fullPronunPref", false);
				if(!displayFull){
					searchResult = searchResult.substring(0,searchResult.indexOf("(")-1).trim();
				}
			}
			if(!imgName.equals("")){
				// getIdentifier returns 0 when no drawable has that name, so the generic unknown
				// image is used instead of an invalid id.
				int imgId = getResources().getIdentifier(imgName, "drawable", this.getPackageName());
				if(imgId == 0)
				{
					imgId = R.drawable.unknown;
				}
				imgCountryFlag.setImageResource(imgId);
				
			}else{
				// Result types without a flag clear any image left from an earlier search.
				imgCountryFlag.setImageResource(android.R.color.transparent);						
			}


			// The scanned text is escaped before it is placed into HTML markup, so markup characters
			// in the input are shown as they were typed.
			String barcodeHtml = getResources().getString(R.string.msg_barcode) + ": <i><font color='#CC6600'>"+TextUtils.htmlEncode(searchText)+"</font></i>";
			String originHtml = getResources().getString(R.string.msg_madein) + ": <b><font color='#0000FF'>"+searchResult+"</font></b>";
			// fromHtml turns the i, b and font tags into styled spans for the TextViews.
			tvBarcode.setText(Html.fromHtml(barcodeHtml));
			tvOrigin.setText(Html.fromHtml(originHtml));
		}


	
	}
}
