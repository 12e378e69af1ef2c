/*
 * An empty interface with no members, usable only as a marker.
 */
package com.melvitra.support.webservices.v2;

public interface RequestSpec {
}
