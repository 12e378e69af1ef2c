/*
 * Shows the consent screen. On creation it asks the internal consent manager to load the consent
 * data for the configured variant. If consent already exists and showing is not forced, it
 * finishes after a short pause; otherwise it puts a ConsentFragment in its container so the user
 * can decide. A load error finishes the activity and passes the error code to the application
 * callback. Every exit uses a fade transition, and the back key is ignored so the screen can only
 * be left along these paths.
 */
package com.melvitra.consent;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melvitra.consent.data.Gdpr;
import com.melvitra.consent.data.GdprDataSource;

public final class ConsentActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//The content of this Activity has a fadein transition
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		setContentView(R.layout.gdpr_activity_consent);

		startCheckConsent();
	}

	private void startCheckConsent() {
		// The start time lets onGdprLoaded pad the time this screen stays visible to about one
		// second.
		final long startTime = System.currentTimeMillis();

		ConsentManagerFactory.inner().loadGdprWithConsentState(ConsentManagerFactory.inner().variant(), new GdprDataSource.LoadCallback() {
			@Override
			public void onGdprLoaded(final Gdpr gdpr) {
				long elapsed = System.currentTimeMillis() - startTime;
				// Example: a load that took 300 ms gives a 700 ms delay; a load that took 1500 ms
				// keeps the full 1000 ms, so a slow load still waits another second.
				int delay = 1000;
				if (elapsed < 1000) {//this prevents flickering of this activity if consent has been given
					delay = (int) (1000 - elapsed);
				}
				// When force-show is enabled, the consent UI appears even if consent was already
				// given.
				if (gdpr.consentGiven() && !ConsentManagerFactory.inner().forceShowEnabled()) {//return to sender after 1 sec
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (ConsentManagerFactory.inner().applicationCallback() != null) {
								// An exception from the application's callback is printed and
								// swallowed, so the activity still finishes.
								try {
									ConsentManagerFactory.inner().applicationCallback().notifyConsentGranted(gdpr.version(), true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							ConsentActivity.this.finish();
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
					}, delay);
				}
				//display consent ui
				else {
					getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, new ConsentFragment())
						.commit();
				}
			}

			@Override
			public void onGdprError(int error) {
				//No consent check potentially possible
				ConsentActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// The application callback may be null, in which case the error is dropped after
				// finishing.
				if (ConsentManagerFactory.inner().applicationCallback() != null) {
					try {
						ConsentManagerFactory.inner().applicationCallback().notifyOnError(error);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Leaving is only possible through consent, denial or an error path.
	 */
	@Override
	public void onBackPressed() {
		//block back
	}
}
