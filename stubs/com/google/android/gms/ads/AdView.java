// Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves: there is no ad
// network, so every request is answered, after loadAd returns, with "no ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Here every load fails with no fill; the real SDK requests an ad.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null)
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}

	public void destroy() {
		adListener = null;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}
}
