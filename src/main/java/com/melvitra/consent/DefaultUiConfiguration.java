/*
 * Supplies the UI configuration from public mutable flags that all default to true; each getter
 * returns its field, so callers switch an option off by assigning that field before it is read.
 */
package com.melvitra.consent;

public class DefaultUiConfiguration implements GdprUiConfiguration {

	public boolean acceptButtonScrollsDownOnFirstClick = true;

	public boolean denyScreenChangedMyMindButtonEnabled = true;
	public boolean denyScreenRequestDeleteUserButtonEnabled = true;
	public boolean denyScreenRequestContactPerMailButtonEnabled = true;

	@Override
	public boolean enableAcceptButtonScrollDown() {
		return acceptButtonScrollsDownOnFirstClick;
	}

	@Override
	public boolean enableChangedMyMindButton() {
		return denyScreenChangedMyMindButtonEnabled;
	}

	@Override
	public boolean enableDeleteUserButton() {
		return denyScreenRequestDeleteUserButtonEnabled;
	}

	@Override
	public boolean enableContactGdprButton() {
		return denyScreenRequestContactPerMailButtonEnabled;
	}

}
