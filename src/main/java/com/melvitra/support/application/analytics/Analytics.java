/*
 * Receiver for one view text; a single method, so lambdas can implement it.
 */
package com.melvitra.support.application.analytics;

public interface Analytics {

    void view(String text);
}
