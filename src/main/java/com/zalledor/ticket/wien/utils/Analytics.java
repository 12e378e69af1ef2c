/*
 * Wraps Firebase Analytics behind an on/off switch. The constructor gets the FirebaseAnalytics
 * instance and starts with tracking enabled, and updateTrackingSetting changes that flag. page and
 * event check the flag before they send anything. Screen names go to setCurrentScreen. Events use
 * the action as the Firebase event name and carry category, label and an optional value in a
 * Bundle. The nested Category, Action and Page classes hold string constants for those parameters.
 */
package com.zalledor.ticket.wien.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    private static final String TAG = "Analytics";

    /**
     * Bundle keys for the event parameters. The action has no key because it becomes the Firebase
     * event name itself.
     */
    private static final String FIREBASE_EVENT_CATEGORY = "CATEGORY";
    private static final String FIREBASE_EVENT_LABEL = "LABEL";
    private static final String FIREBASE_EVENT_VALUE = "VALUE";

    private final FirebaseAnalytics firebaseAnalytics;

    /**
     * Starts as true in the constructor, so events are sent until a caller turns tracking off. The
     * flag is not stored anywhere else, so each new Analytics instance starts enabled again.
     */
    private boolean isTrackingEnabled;

    public Analytics(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        isTrackingEnabled = true;
    }

    /**
     * Only affects later calls to page and event; anything already handed to Firebase stays sent.
     */
    public void updateTrackingSetting(boolean isTrackingEnabled) {
        this.isTrackingEnabled = isTrackingEnabled;
    }

    public static final class Category {

        public static final String EVENT = "Event";
        public static final String FILTER = "Filter";
    }

    public static final class Action {

        public static final String ADD_ALARM = "add_alarm";
        public static final String DELETE_ALARM = "delete_alarm";
        public static final String CONTINUE_TO_TICKET = "continue_to_ticket";
        public static final String VOTE = "vote";
        public static final String SHOW_DETAIL = "show_detail";
        public static final String ADD_TO_CALENDAR = "add_to_calendar";
        public static final String SHARE_EVENT = "share_event";
        public static final String FILTER_CATEGORY = "filter_category";
        public static final String FILTER_EVENTLIST = "filter_eventlist";
        public static final String FILTER_SEARCHTERM = "filter_searchterm";
    }

    public static final class Page {

        public static final String EVENT_DETAIL = "EventDetail";
        public static final String LIST_ADDITIONAL_APPOINTMENTS = "List Additional Appointments";
        public static final String LIST_ALARMS = "List Alarms";
        public static final String LIST_ALARM_CREATION_NEARBY = "List Alarm Creation Nearby";
        public static final String LIST_ALARM_CREATION_INTERNATIONAL = "List Alarm Creation International";
        public static final String LIST_ALARM_EVENTS = "List Alarm Events";
        public static final String LIST_CHARTS_AUSTRIA = "List Charts Austria";
        public static final String LIST_CHARTS_LOCAL = "List Charts Local";
        public static final String LIST_EVENTS = "List Events";
        public static final String LIST_FOURSQUARE_DRINK = "List Foursquare Drink";
        public static final String LIST_FOURSQUARE_FOOD = "List Foursquare Food";
        public static final String LIST_FOURSQUARE_HOTEL = "List Foursquare Hotel";
        public static final String LIST_OFFERS = "List Offers";
        public static final String LIST_PRIVACY_POLICY = "List Privacy Policy";
        public static final String RAFFLES = "Raffles";
        public static final String PROFILE = "Profile";
        public static final String FILTER = "Filter";
        public static final String SETTINGS = "Settings";
        public static final String IMPRINT = "Imprint";
        public static final String ONBOARDING_WELCOME = "Onboarding Welcome";
        public static final String ONBOARDING_LOGIN = "Onboarding Login";
        public static final String ONBOARDING_CATEGORY_SELECTION = "Onboarding Category Selection";
        public static final String ONBOARDING_ADD_SOURCES = "Onboarding Add Sources";
    }

    public final void page(Activity activity, String name) {
        // When tracking is off, only a local log line is written and Firebase is never called.
        if (!isTrackingEnabled) {
            Log.i(TAG, "[page] tracking disabled");
            return;
        }

        Log.i(TAG, "[page] " + name);
        // The null third argument leaves the screen class to Firebase's default, which is taken
        // from the given activity.
        firebaseAnalytics.setCurrentScreen(activity, name, null);
    }

    /**
     * Example: event(Category.FILTER, Action.FILTER_SEARCHTERM, "jazz") logs the Firebase event
     * "filter_searchterm" with CATEGORY="Filter" and LABEL="jazz".
     */
    public final void event(String category, String action, String label) {
        if (!isTrackingEnabled) {
            Log.i(TAG, "[page] tracking disabled");
            return;
        }

        Log.i(TAG, "[event] " + category + " - " + action + " - " + label);

        Bundle bundle = new Bundle();
        bundle.putString(FIREBASE_EVENT_CATEGORY, category);
        bundle.putString(FIREBASE_EVENT_LABEL, label);

        // The action string is used directly as the event name, so it must be a name Firebase
        // accepts.
        firebaseAnalytics.logEvent(action, bundle);
    }

    /**
     * Same path as the three-argument overload, but the bundle also carries the number as a long
     * under the VALUE key.
     */
    public final void event(String category, String action, String label, long value) {
        if (!isTrackingEnabled) {
            Log.i(TAG, "[page] tracking disabled");
            return;
        }

        Log.i(TAG, "[event] " + category + " - " + action + " - " + label + " - " + value);

        Bundle bundle = new Bundle();
        bundle.putString(FIREBASE_EVENT_CATEGORY, category);
        bundle.putString(FIREBASE_EVENT_LABEL, label);
        bundle.putLong(FIREBASE_EVENT_VALUE, value);

        firebaseAnalytics.logEvent(action, bundle);
    }
}
