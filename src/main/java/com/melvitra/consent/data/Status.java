/*
 * Outcome of an operation, reporting only whether it succeeded.
 */
package com.melvitra.consent.data;

public interface Status {

    boolean success();
}
