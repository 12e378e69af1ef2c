/*
 * Package-internal face of the consent manager. It extends GdprDataSource, so consent UI code can
 * load consent data and read the context, variant, callback, and SSL and force-show settings from
 * one instance.
 */
package com.melvitra.consent;

import android.content.Context;

import androidx.annotation.Nullable;

import com.melvitra.consent.data.GdprDataSource;
import com.melvitra.consent.data.GdprNetwork;

import java.util.List;

interface ConsentManagerInner extends GdprDataSource {

	Context context();

	GdprUiConfiguration uiConfiguration();

	@Nullable
	String variant();

	boolean isOnline();

	ConsentManager.Callback applicationCallback();

	List<GdprNetwork> privacyChecks();

	boolean isDebugMode();

	boolean proceedOnReceivedSslError();

	boolean forceShowEnabled();

}
