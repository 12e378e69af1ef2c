/*
 * Implements the consent screen's view. It switches between three sections: a WebView page with
 * accept and deny buttons, a denied section with contact, delete, read and final-deny buttons, and
 * a policy list of networks with on/off switches. Every click goes to a ConsentPresenter, which
 * calls back into the view methods here to change what is shown. onCreateView builds the section
 * holders, and onViewCreated wires the listeners before handing the view to the presenter. A
 * custom WebViewClient tracks load errors so that a failed page shows retry and dismiss instead of
 * the accept and deny buttons.
 */
package com.melvitra.consent;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitra.consent.data.GdprNetwork;

import java.util.ArrayList;
import java.util.List;

public final class ConsentFragment extends Fragment implements ObservableWebView.OnScrollChangeListener, View.OnClickListener, ConsentContract.View {

	private static final String TAG = "ConsentFragment";

	/**
	 * Each fragment instance creates its own presenter, so every new ConsentFragment starts with
	 * fresh presenter state.
	 */
	private final ConsentContract.Presenter presenter;

	/**
	 * The section holders and progress bar stay null until onCreateView runs, so view methods
	 * called earlier would fail.
	 */
	private PartWeb partWeb;

	private PartDeny partDeny;

	private PartPolicy partPolicy;

	private android.view.View progressBar;

	public ConsentFragment() {
		presenter = new ConsentPresenter();
	}

	@Override
	public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		android.view.View view = inflater.inflate(R.layout.gdpr_fragment_consent, container, false);

		progressBar = view.findViewById(R.id.progressBar);
		partWeb = new PartWeb(view);
		partDeny = new PartDeny(view);
		partPolicy = new PartPolicy(view);

		return view;
	}

	@Override
	public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// init
		partWeb.error.setVisibility(android.view.View.GONE);

		partWeb.buttonErrorRetry.setOnClickListener(this);
		partWeb.buttonErrorDismiss.setOnClickListener(this);

		partWeb.buttonAccept.setOnClickListener(this);
		partWeb.buttonDeny.setOnClickListener(this);

		// JavaScript is enabled so the consent page can run its scripts.
		partWeb.webView.getSettings().setJavaScriptEnabled(true);
		// updateGdpr installs new clients again before each load, which resets the client's error
		// flag.
		partWeb.webView.setWebViewClient(new CustomWebViewClient());
		partWeb.webView.setWebChromeClient(new CustomWebChromeClient());

		partDeny.buttonContact.setOnClickListener(this);
		partDeny.buttonDelete.setOnClickListener(this);
		partDeny.buttonRead.setOnClickListener(this);
		partDeny.buttonDenyFinal.setOnClickListener(this);

		partPolicy.buttonConfirm.setOnClickListener(this);

		// takeView comes last because the presenter may call view methods at once, and those touch
		// the listeners and holders set up above.
		presenter.takeView(this);
	}

	@Override
	public void onScrollChange(WebView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		// scrollToEnd is the largest reachable scrollY: content height times scale minus view
		// height. Example: content 2000, scale 1.5, view height 1200 gives 1800, so any scrollY of
		// 1790 or more counts as the bottom.
		int scrollToEnd = (int) Math.floor(partWeb.webView.getContentHeight() * partWeb.webView.getScale()) - partWeb.webView.getHeight();
		// The 10-pixel tolerance absorbs rounding from the floor. A page shorter than the view
		// gives a negative scrollToEnd, so any scroll event counts as the bottom.
		if (scrollY >= scrollToEnd - 10) {
			// Only true is reported here; showWebViewSection is what sets the state back to false.
			presenter.setScrolledDown(true);
		}
	}

	@Override
	public void updateAcceptButtonText(boolean isScrolledDown) {
		if (isScrolledDown) {
			partWeb.buttonAccept.setText(R.string.consent_button_accept);
		} else {
			partWeb.buttonAccept.setText(R.string.consent_button_scroll_down);
		}
	}

	@Override
	public void enableAcceptButton(boolean isScrolledDown) {
		partWeb.buttonAccept.setEnabled(isScrolledDown);
	}

	@Override
	public void scrollDown() {
		// pageDown(true) jumps straight to the bottom of the page.
		partWeb.webView.pageDown(true);
	}

	@Override
	public void onClick(android.view.View v) {
		// View.equals is not overridden for these buttons, so matching is by identity. Clicks from
		// any other view are ignored.
		if (v.equals(partWeb.buttonAccept)) {
			presenter.userGivesConsent();
		} else if (v.equals(partWeb.buttonDeny)) {
			presenter.userDeniesConsent();
		} else if (v.equals(partWeb.buttonErrorRetry)) {
			presenter.retry();
		} else if (v.equals(partWeb.buttonErrorDismiss)) {
			presenter.errorDismiss();
		} else if (v.equals(partDeny.buttonRead)) {
			presenter.userReadGdpr();
		} else if (v.equals(partDeny.buttonDenyFinal)) {
			presenter.userDeniesConsentFinal();
		} else if (v.equals(partDeny.buttonContact)) {
			// getActivity may be null if the fragment is detached, and that null is passed on as
			// is.
			presenter.userRequestsContact(getActivity());
		} else if (v.equals(partDeny.buttonDelete)) {
			presenter.userRequestsAccountDeletion();
		} else if (v.equals(partPolicy.buttonConfirm)) {
			// The adapter's own list goes to the presenter, carrying the enabled flags the user
			// toggled with the switches.
			presenter.userPolicyConfirm(partPolicy.adapter.get());
		}
	}

	@Override
	public void showWebViewSection(boolean resetScrolling) {
		// Both branches bring the page back to its top.
		if (resetScrolling) {
			partWeb.webView.pageUp(true);
		} else {
			partWeb.webView.scrollTo(0, 0);
		}

		// The scroll state is reset, so the user has to scroll to the bottom again before
		// accepting.
		presenter.setScrolledDown(false);
		partWeb.setVisibility(android.view.View.VISIBLE);
		partDeny.setVisibility(android.view.View.GONE);
		partPolicy.setVisibility(android.view.View.GONE);
	}

	@Override
	public void showPrivacyPolicySection(List<GdprNetwork> privacyNetworks) {
		partPolicy.setVisibility(android.view.View.VISIBLE);
		partWeb.setVisibility(android.view.View.GONE);
		partDeny.setVisibility(android.view.View.GONE);

		// Replaces the adapter's contents with the networks to be listed.
		partPolicy.adapter.update(privacyNetworks);
	}

	@Override
	public void showDeniedSection(boolean showReadButton) {
		// The read button is shown only when the presenter asks for it; GONE removes it from the
		// layout.
		partDeny.buttonRead.setVisibility(showReadButton ? android.view.View.VISIBLE : android.view.View.GONE);

		partDeny.setVisibility(android.view.View.VISIBLE);
		partWeb.setVisibility(android.view.View.GONE);
		partPolicy.setVisibility(android.view.View.GONE);
	}

	@Override
	public void finishGdprActivity() {
		// When the fragment is detached, getActivity is null and nothing happens.
		if (getActivity() != null) {
			getActivity().finish();
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	@Override
	public void showProgress() {
		// Hiding the error panel here means a retry starts without the previous error still on
		// screen.
		partWeb.error.setVisibility(android.view.View.GONE);
		progressBar.setVisibility(android.view.View.VISIBLE);
	}

	@Override
	public void hideProgress() {
		progressBar.setVisibility(android.view.View.GONE);
	}

	@Override
	public void displayConnectionError() {
		// A detached fragment has no context, so the toast is skipped.
		if (getContext() == null) {
			return;
		}

		Toast.makeText(getContext(), R.string.consent_error_no_connection_toast, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showLoadGdprErrorView() {
		// Hiding the button container leaves only the error panel's retry and dismiss as actions.
		hideProgress();
		partWeb.error.setVisibility(android.view.View.VISIBLE);
		partWeb.containerButtons.setVisibility(android.view.View.GONE);
	}

	@Override
	public void updateGdpr(String url) {
		// New clients give each load a fresh error flag, so an earlier failure cannot keep the
		// buttons hidden.
		partWeb.webView.setWebViewClient(new CustomWebViewClient());
		partWeb.webView.setWebChromeClient(new CustomWebChromeClient());

		partWeb.webView.loadUrl(url);
	}

	@Override
	public void showAccountDeletionConfirmationDialog(final AccountDeletionConfirmationCallback accountDeletionConfirmationCallback) {
		if (getContext() == null) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.consent_deny_delete_account_confirm_title);
		builder.setMessage(R.string.consent_deny_delete_account_confirm_message);
		// The positive button is labelled cancel and maps to onCancelAccountDeletion; the negative
		// button is labelled delete and maps to confirmation.
		builder.setPositiveButton(R.string.consent_deny_delete_account_confirm_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				accountDeletionConfirmationCallback.onCancelAccountDeletion();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.consent_deny_delete_account_confirm_delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				accountDeletionConfirmationCallback.onConfirmAccountDeletion();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void enableDenyContact(boolean isEnabled) {
		// Enabling here means visibility: a disabled contact button is removed from the layout.
		partDeny.buttonContact.setVisibility(isEnabled ? android.view.View.VISIBLE : android.view.View.GONE);
	}

	@Override
	public void enableDenyDelete(boolean isEnabled) {
		partDeny.buttonDelete.setVisibility(isEnabled ? android.view.View.VISIBLE : android.view.View.GONE);
	}

	/**
	 * Holds the views of the web section, found under the fragment's root. setVisibility changes
	 * only the section root, so the error panel and the button container keep their own
	 * visibility.
	 */
	static class PartWeb {

		final android.view.View root;

		final android.view.View error;

		final android.view.View containerButtons;

		final ObservableWebView webView;

		final Button buttonErrorRetry;

		final Button buttonErrorDismiss;

		final Button buttonAccept;

		final Button buttonDeny;

		PartWeb(android.view.View root) {
			this.root = root.findViewById(R.id.consent_part_webview);
			this.error = root.findViewById(R.id.containerError);
			this.containerButtons = root.findViewById(R.id.containerButtonsWeb);
			this.buttonErrorRetry = root.findViewById(R.id.btnErrorRetry);
			this.buttonErrorDismiss = root.findViewById(R.id.btnErrorDismiss);
			this.webView = root.findViewById(R.id.webView);
			this.buttonAccept = root.findViewById(R.id.btnAccept);
			this.buttonDeny = root.findViewById(R.id.btnDeny);
		}

		void setVisibility(int visibility) {
			root.setVisibility(visibility);
		}

	}

	/**
	 * Holds the views of the denied section; the presenter decides which of its buttons are
	 * visible.
	 */
	static class PartDeny {

		final android.view.View root;

		final Button buttonContact;

		final Button buttonDelete;

		final Button buttonRead;

		final Button buttonDenyFinal;

		PartDeny(android.view.View root) {
			this.root = root.findViewById(R.id.consent_part_denied);
			this.buttonContact = root.findViewById(R.id.btnContact);
			this.buttonDelete = root.findViewById(R.id.btnDelete);
			this.buttonRead = root.findViewById(R.id.btnRead);
			this.buttonDenyFinal = root.findViewById(R.id.btnDenyFinal);
		}

		void setVisibility(int visibility) {
			root.setVisibility(visibility);
		}

	}

	/**
	 * Holds the policy section, whose RecyclerView lists the networks through a PolicyAdapter
	 * created here.
	 */
	static class PartPolicy {

		final PolicyAdapter adapter;

		final android.view.View root;

		final RecyclerView recyclerView;

		final Button buttonConfirm;

		PartPolicy(android.view.View root) {
			adapter = new PolicyAdapter();
			this.root = root.findViewById(R.id.consent_part_policy);
			this.recyclerView = root.findViewById(R.id.privacyList);
			this.buttonConfirm = root.findViewById(R.id.btnNext);

			// The layout manager takes the manager's context from ConsentManagerFactory.inner(),
			// which throws IllegalStateException if the factory was never configured.
			recyclerView.setLayoutManager(new LinearLayoutManager(ConsentManagerFactory.inner().context()));
			recyclerView.setAdapter(adapter);
		}

		void setVisibility(int visibility) {
			root.setVisibility(visibility);
		}

		/**
		 * Owns the list of networks shown. get() returns that same list, so the switch changes
		 * made through the holders are what userPolicyConfirm receives.
		 */
		static class PolicyAdapter extends RecyclerView.Adapter<PolicyAdapter.PolicyViewHolder> {

			private final List<GdprNetwork> data;

			PolicyAdapter() {
				this.data = new ArrayList<>();
			}

			List<GdprNetwork> get() {
				return data;
			}

			@NonNull
			@Override
			public PolicyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				android.view.View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gdpr_adapter_privacy, parent, false);
				return new PolicyViewHolder(view);
			}

			@Override
			public void onBindViewHolder(@NonNull PolicyViewHolder holder, int position) {
				GdprNetwork gdprPrivacyPolicy = get(position);

				holder.title.setText(gdprPrivacyPolicy.getName());
				// The switch label joins name and type with a space, for example a name "Stats"
				// and a type "Analytics" give "Stats Analytics".
				holder.check.setText(String.format("%s %s", gdprPrivacyPolicy.getName(), gdprPrivacyPolicy.getType()));
				holder.type.setText(gdprPrivacyPolicy.getType());
				holder.link.setText(gdprPrivacyPolicy.getLink());
				holder.check.setChecked(gdprPrivacyPolicy.enabled);
			}

			private GdprNetwork get(int position) {
				return data.get(position);
			}

			@Override
			public int getItemCount() {
				return data.size();
			}

			/**
			 * The given list's elements are copied into the adapter's own list, but the
			 * GdprNetwork objects themselves are shared, so toggling a switch changes the caller's
			 * objects too.
			 */
			void update(List<GdprNetwork> privacyNetworks) {
				this.data.clear();
				this.data.addAll(privacyNetworks);
			}

			class PolicyViewHolder extends RecyclerView.ViewHolder {

				final TextView title;

				final TextView type;

				final TextView link;

				final SwitchCompat check;

				PolicyViewHolder(android.view.View itemView) {
					super(itemView);
					this.title = itemView.findViewById(R.id.privacyTitle);
					this.type = itemView.findViewById(R.id.privacyCategory);
					this.link = itemView.findViewById(R.id.privacyLink);
					this.check = itemView.findViewById(R.id.privacySwitch);

					check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// The switch writes its state straight into the network at this
							// holder's current position; this is how the user's choices reach the
							// confirm click.
							GdprNetwork network = get(getAdapterPosition());
							network.enabled = isChecked;
						}
					});
				}

			}
		}

	}

	/**
	 * The flag hasErrorAvoidShowButtonsOnce carries a main-frame error to the next onPageFinished.
	 * Example: a failed load sets the flag and shows the error view, the finish of that failed
	 * page then leaves the buttons hidden and clears the flag, and the next good load shows them.
	 */
	private class CustomWebViewClient extends WebViewClient {

		private boolean hasErrorAvoidShowButtonsOnce = false;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The scroll listener is attached only once a page has finished, so scrolling before
			// the first finish is not reported.
			partWeb.webView.setOnScrollChangeListener(ConsentFragment.this);
			if (!hasErrorAvoidShowButtonsOnce) {
				partWeb.containerButtons.setVisibility(android.view.View.VISIBLE);
			} else {
				hasErrorAvoidShowButtonsOnce = false;
			}
			hideProgress();
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// Only the page itself counts; a failed image or script leaves the page readable.
			if (!request.isForMainFrame()) {
				return;
			}
			//Handle ERR_CACHE_MISS error when loading in offline mode (API >=23)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (error.getDescription().toString().equalsIgnoreCase("net::ERR_CACHE_MISS")) {
					return; //Ignore this error
				}
			}
			// The flag must be set before the error view is shown so that the coming
			// onPageFinished keeps the buttons hidden.
			hasErrorAvoidShowButtonsOnce = true;
			showLoadGdprErrorView();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Whether a page with a certificate error loads is decided by the manager's
			// proceedOnReceivedSslError setting.
			if (ConsentManagerFactory.inner().proceedOnReceivedSslError()) {
				handler.proceed();
			} else {
				// reject pages with any certificate error
				handler.cancel();
			}
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}
	}

	private class CustomWebChromeClient extends WebChromeClient {

	}

}
