/*
 * A WebView that passes each scroll change to one optional listener after the base class has
 * handled it, so a screen can follow the scroll position. The setter replaces any earlier
 * listener; with none set, scroll changes are only handled by the base class.
 */
package com.melvitra.consent;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

	private OnScrollChangeListener onScrollChangeListener;

	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);

		if (onScrollChangeListener != null) {
			onScrollChangeListener.onScrollChange(this, x, y, oldX, oldY);
		}
	}

	public OnScrollChangeListener getOnScrollChangeListener() {
		return onScrollChangeListener;
	}

	public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
		this.onScrollChangeListener = onScrollChangeListener;
	}

	public interface OnScrollChangeListener {
		void onScrollChange(WebView view, int x, int y, int oldX, int oldY);
	}
}
