/*
 * Declares no members, so it can serve only as a marker type.
 */
package com.melvitra.support.webservices.v2;

public interface PlainResponse {

}
