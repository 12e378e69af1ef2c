package com.melvitra.support.data.webservice.definitions;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes the expected body shape so a parser can pick handling by type; the values only need to
 * be distinct.
 */
@IntDef({
        ResponseType.STATUS,
        ResponseType.LIST,
        ResponseType.DETAIL,
        ResponseType.UAID,
        ResponseType.DISPATCHER
})
@Retention(RetentionPolicy.SOURCE)
public @interface ResponseType {
    /**
     * Webservice response "status" e.g. /user/auth
     */
    int STATUS = 1;
    /**
     * Webservice returns "pagingindex", "pagingresults", and an array "results" e.g. messages, events...
     */
    int LIST = 2;
    /**
     * Response object (JSONObject) contains "content" e.g. event detail
     */
    int DETAIL = 3;
    /**
     * Webservice was evocated with ".../:uaid" as url.
     */
    int UAID = 4;
    /**
     * For e.g. after booking or after voting. There is more than one case expected.
     * After this event the content may need to be loaded again or so.
     */
    int DISPATCHER = 5;
}
