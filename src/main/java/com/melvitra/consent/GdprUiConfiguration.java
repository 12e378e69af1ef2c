/*
 * Flags choosing scroll-to-accept behaviour and which deny-screen buttons show.
 */
package com.melvitra.consent;

public interface GdprUiConfiguration {

	boolean enableAcceptButtonScrollDown();

	boolean enableChangedMyMindButton();

	boolean enableDeleteUserButton();

	boolean enableContactGdprButton();

}
