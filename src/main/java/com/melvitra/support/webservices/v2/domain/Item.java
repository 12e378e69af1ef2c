/*
 * Marker with no members, required as the item type of Result.Builder.
 */
package com.melvitra.support.webservices.v2.domain;

public interface Item {
}
