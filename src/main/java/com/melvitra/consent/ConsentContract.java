/*
 * Defines the model-view-presenter pair for the consent UI. ConsentFragment implements View and
 * forwards every user action to a Presenter. The Presenter decides which section to show and
 * drives the View through these methods. The fragment hands itself to the presenter with takeView
 * only after all its views exist.
 */
package com.melvitra.consent;

import android.app.Activity;

import com.melvitra.consent.data.GdprNetwork;
import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

import java.util.List;

interface ConsentContract {

	interface View extends BaseView<Presenter> {

		/**
		 * Both accept-button methods take the scroll state, so the button can say "scroll down"
		 * and stay disabled until the page bottom is reached.
		 */
		void updateAcceptButtonText(boolean isScrolledDown);

		void enableAcceptButton(boolean isScrolledDown);

		void scrollDown();

		void hideProgress();

		void showProgress();

		void updateGdpr(String url);

		void finishGdprActivity();

		void showPrivacyPolicySection(List<GdprNetwork> privacyNetworks);

		void displayConnectionError();

		void showLoadGdprErrorView();

		void enableDenyContact(boolean isEnabled);

		void enableDenyDelete(boolean isEnabled);

		/**
		 * The fragment's dialog calls one of the two callback methods from its buttons and then
		 * dismisses itself.
		 */
		void showAccountDeletionConfirmationDialog(AccountDeletionConfirmationCallback accountDeletionConfirmationCallback);

		void showDeniedSection(boolean showReadButton);

		void showWebViewSection(boolean resetScrolling);

		interface AccountDeletionConfirmationCallback {

			void onConfirmAccountDeletion();

			void onCancelAccountDeletion();

		}
	}

	interface Presenter extends BasePresenter<View> {

		/**
		 * The fragment calls this with true once the web page is scrolled to its end, and with
		 * false whenever the web section is shown again.
		 */
		void setScrolledDown(boolean isScrolledDown);

		void userGivesConsent();

		void userDeniesConsent();

		void userReadGdpr();

		void userDeniesConsentFinal();

		void userRequestsContact(Activity activity);

		void userRequestsAccountDeletion();

		void userPolicyConfirm(List<GdprNetwork> privacyNetworks);

		void errorDismiss();

		void retry();

	}

}
