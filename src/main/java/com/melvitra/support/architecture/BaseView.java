/*
 * Marker type pairing a view with its presenter type; declares no methods.
 */
package com.melvitra.support.architecture;

public interface BaseView<T extends BasePresenter> {
}
