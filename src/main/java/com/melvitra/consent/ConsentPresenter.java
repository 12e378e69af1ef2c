/*
 * Runs the consent screen: it attaches a view, applies the UI configuration and loads the current
 * GDPR document, then turns the user's accept, deny, contact and deletion choices into saves on
 * the consent manager and calls on the application callback. The loaded document is kept in a
 * field that every later user action reads, so those actions depend on a load having finished
 * first. Two scroll flags decide whether an accept click scrolls the text, disables the button or
 * saves consent.
 */
package com.melvitra.consent;

import android.app.Activity;
import android.util.Log;

import androidx.core.app.ShareCompat;

import com.melvitra.consent.data.Gdpr;
import com.melvitra.consent.data.GdprDataSource;
import com.melvitra.consent.data.GdprNetwork;

import java.util.Collections;
import java.util.List;

final class ConsentPresenter implements ConsentContract.Presenter {

	private static final String TAG = "ConsentPresenter";
	private ConsentContract.View view;
	/**
	 * Read once when the presenter is built, so a callback passed to a later start call is not
	 * seen by this instance.
	 */
	private final ConsentManager.Callback callback = ConsentManagerFactory.inner().applicationCallback();
	/**
	 * Set before a load starts and cleared in both load callbacks, so at most one load runs at a
	 * time and retry works after either outcome.
	 */
	private boolean isCheckRunning = false;
	/**
	 * Null until onGdprLoaded runs; the accept, policy, deny, contact and deletion paths all
	 * dereference it.
	 */
	private Gdpr gdpr;

	/**
	 * While true, an accept click scrolls the content instead of saving; setScrolledDown clears it
	 * once the content reaches the bottom, if scroll-down is configured.
	 */
	private boolean enableScrollDown = uiConfig().enableAcceptButtonScrollDown();
	private boolean isContentScrolledDown = false;

	@Override
	public void takeView(final ConsentContract.View view) {
		// The view is stored first because updateUi and the check both call into it.
		this.view = view;
		updateUi(ConsentManagerFactory.inner().uiConfiguration());
		checkIfGdprIsUpToDate();
	}

	private void updateUi(final GdprUiConfiguration uiConfiguration) {
		this.view.enableDenyDelete(uiConfiguration.enableDeleteUserButton());
		this.view.enableDenyContact(uiConfiguration.enableContactGdprButton());

		// The text flag is the inverse of the scroll-down option; when that option is off and the
		// content has not been scrolled, the accept button starts disabled.
		this.view.updateAcceptButtonText(!uiConfiguration.enableAcceptButtonScrollDown());
		if (!uiConfiguration.enableAcceptButtonScrollDown() && !isContentScrolledDown) {
			this.view.enableAcceptButton(false);
		}
	}

	@Override
	public void dropView() {
		// Only the load callbacks and the save completion check for a null view; the other actions
		// call the view directly and expect it to be attached.
		this.view = null;
	}

	@Override
	public void retry() {
		checkIfGdprIsUpToDate();
	}

	@Override
	public void setScrolledDown(final boolean value) {
		// Example with scroll-down on: value true sets enableScrollDown to false, so the next
		// accept click saves; value false sets it back to true, so the next click scrolls again.
		// With scroll-down off, the button is enabled exactly while the content is scrolled down.
		if (uiConfig().enableAcceptButtonScrollDown()) {
			enableScrollDown = !value;
		}

		isContentScrolledDown = value;
		if (ConsentManagerFactory.inner().uiConfiguration().enableAcceptButtonScrollDown()) {
			this.view.updateAcceptButtonText(value);
		} else {
			this.view.updateAcceptButtonText(true);
			this.view.enableAcceptButton(isContentScrolledDown);
		}
	}

	@Override
	public void errorDismiss() {
		// Finishes first, then reports error code -1; any exception from the callback is logged so
		// it does not reach the UI.
		view.finishGdprActivity(); // finish
		if (callback != null) {
			try {
				callback.notifyOnError(-1);
			} catch (Exception e) {
				Log.e(TAG, "[errorDismiss]", e);
			}
		}
	}

	@Override
	public void userGivesConsent() {
		// The checks run in order: offline shows an error, a pending forced scroll scrolls,
		// unscrolled content disables the button, and only otherwise is consent saved.
		if (!ConsentManagerFactory.inner().isOnline()) {
			view.displayConnectionError();
		} else if (enableScrollDown) { // At the beginning: Force user to scroll down!
			view.scrollDown();
		} else if (!isContentScrolledDown) {
			view.enableAcceptButton(false);
		} else {
			gdpr.setConsentGiven(true);
			ConsentManagerFactory.inner().saveAcceptedGdpr(gdpr, ConsentManagerFactory.inner().variant(), new GdprDataSource.OnCompletionListener() {
				@Override
				public void onComplete(final boolean firstTime) {
					// With no privacy checks configured, the flow ends here with an empty policy
					// list; otherwise the policy section is shown and userPolicyConfirm finishes
					// the flow.
					if (ConsentManagerFactory.inner().privacyChecks().isEmpty()) {
						// The save completes asynchronously, so the view may have been dropped by
						// then.
						if (view != null) {
							view.finishGdprActivity(); // finish
						}
						if (callback != null) {
							try {
								callback.notifyPrivacyPoliciesSet(Collections.<GdprNetwork>emptyList());
								callback.notifyConsentGranted(gdpr.version(), firstTime);
							} catch (Exception e) {
								Log.e(TAG, "userGivesConsent.saveAcceptedGdpr.onComplete"+firstTime, e);
							}
						}
					} else {
						if (view != null) {
							view.showPrivacyPolicySection(ConsentManagerFactory.inner().privacyChecks());
						}
					}
				} // onComplete
			});
		}
	}

	@Override
	public void userPolicyConfirm(final List<GdprNetwork> privacyChecks) {
		for (GdprNetwork netWork : privacyChecks) {
			// Each setting is stored under the key "name-type"; for example, name "ads" and type
			// "banner" give "ads-banner".
			ConsentManagerFactory.inner().savePrivacyPolicyFor(netWork.getName().concat("-").concat(netWork.getType()), netWork.enabled);
		}
		view.finishGdprActivity(); // finish
		if (callback != null) {
			try {
				callback.notifyPrivacyPoliciesSet(privacyChecks);
				// The completion flag is always false on this path.
				callback.notifyConsentGranted(gdpr.version(), false);
			} catch (Exception e) {
				Log.e(TAG, "[userPolicyConfirm]", e);
			}
		}
	}

	@Override
	public void userDeniesConsent() {
		updateUi(ConsentManagerFactory.inner().uiConfiguration());
		view.showDeniedSection(uiConfig().enableChangedMyMindButton());
	}

	@Override
	public void userReadGdpr() {
		updateUi(uiConfig());
		view.showWebViewSection(uiConfig().enableAcceptButtonScrollDown());
	}

	private GdprUiConfiguration uiConfig() {
		return ConsentManagerFactory.inner().uiConfiguration();
	}

	@Override
	public void userDeniesConsentFinal() {
		// Consent is marked false before the save; the false passed to notifyConsentDenied
		// contrasts with true on the account-deletion path.
		gdpr.setConsentGiven(false);
		ConsentManagerFactory.inner().saveDeniedGdpr(gdpr, ConsentManagerFactory.inner().variant());
		view.finishGdprActivity(); // finish
		if (callback != null) {
			callback.notifyConsentDenied(gdpr.version(), false);
		}
	}

	/**
	 * A callback that returns true handles contact itself; otherwise an email chooser opens,
	 * addressed to the document's email, with subject, body and title taken from resources.
	 */
	@Override
	public void userRequestsContact(Activity ctxt) {
		// When custom contact handling is used exit here
		if (callback != null && callback.userRequestsContact(gdpr.email()))
			return;

		// Default handling: Show email dialog with gdpr contact data.
		ShareCompat.IntentBuilder.from(ctxt)
				.setType("message/rfc822")
				.addEmailTo(gdpr.email())
				.setSubject(ConsentManagerFactory.inner().context().getString(R.string.consent_contact_email_subject))
				.setHtmlText(ConsentManagerFactory.inner().context().getString(R.string.consent_contact_email_body))
				.setChooserTitle(ConsentManagerFactory.inner().context().getString(R.string.consent_contact_email_chooser_title))
				.startChooser();
	}

	@Override
	public void userRequestsAccountDeletion() {
		if (!ConsentManagerFactory.inner().isOnline()) {
			view.displayConnectionError();
		} else {
			view.showAccountDeletionConfirmationDialog(new ConsentContract.View.AccountDeletionConfirmationCallback() {
				@Override
				public void onConfirmAccountDeletion() {
					// On confirmation, the denial and the delete request are both saved before the
					// screen finishes; cancelling leaves the screen unchanged.
					ConsentManagerFactory.inner().saveDeniedGdpr(gdpr, ConsentManagerFactory.inner().variant());
					ConsentManagerFactory.inner().saveDeleteUserRequest();
					view.finishGdprActivity(); // finish
					if (callback != null) {
						callback.notifyConsentDenied(gdpr.version(), true);
					}
				}
				@Override
				public void onCancelAccountDeletion() {
				}
			});
		}
	}

	/**
	 * Offline, it shows both the connection error and the load-error view without loading; a load
	 * already in progress makes it return at once.
	 */
	private void checkIfGdprIsUpToDate() {
		if (!ConsentManagerFactory.inner().isOnline()) {
			view.displayConnectionError();
			view.showLoadGdprErrorView();
		} else if (isCheckRunning) { // avoid multiple server checks concurrently
			return;
		} else {
			isCheckRunning = true;
			// Show spinner while WebView is loading...
			view.showProgress();
			ConsentManagerFactory.inner().loadGdprWithConsentState(ConsentManagerFactory.inner().variant(), new GdprDataSource.LoadCallback() {
				@Override
				public void onGdprLoaded(Gdpr gdpr) {
					// Stored before the view check, so the document is kept even if the view was
					// dropped during the load.
					ConsentPresenter.this.gdpr = gdpr;
					// The view may have been dropped while loading, so it is checked before use.
					if (view != null) {
						// Connectivity is checked again because it may have been lost while the
						// load ran.
						if (ConsentManagerFactory.inner().isOnline()) {
							view.updateGdpr(gdpr.url());
						} else {
							view.showLoadGdprErrorView();
						}
					}
					isCheckRunning = false;
				}

				@Override
				public void onGdprError(int error) {
					if (view != null) {
						view.showLoadGdprErrorView();
					}
					isCheckRunning = false;
				}
			});
		}
	}
}
