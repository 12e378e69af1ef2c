/*
 * Query parameter names for webservice calls, which lint checks through StringDef.
 */
package com.melvitra.support.data.webservice.definitions;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Conventions regarding query key-values
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({QueryKey.ID, QueryKey.PAGE_SIZE, QueryKey.PAGE_INDEX, QueryKey.TYPE})
public @interface QueryKey {
    // The paging keys sent on the wire are pagingindex and pagingresults, not the constant names.
    String PAGE_INDEX = "pagingindex";
    String PAGE_SIZE = "pagingresults";
    String ID = "id";
    String TYPE = "type";
}
