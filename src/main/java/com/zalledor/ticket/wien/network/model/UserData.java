/*
 * Models a user profile parsed by Gson, with three boolean flags that record which sources are
 * present on the account. containsSource answers for one Source value and containsAnySource for
 * all three. The flags come straight from the JSON keys facebook, spotify and applemusic.
 */
package com.zalledor.ticket.wien.network.model;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.enums.Source;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

/**
 * represents a user account
 */
public class UserData extends ApiModel {
    // STATIC VALUES
    public static final int TYPE = 6002;

    @SerializedName("detailtype")
    public int detailType;

    @SerializedName("firstname")
    public String firstName;

    @SerializedName("lastname")
    public String lastName;

    @SerializedName("birthdate")
    public String birthDate;

    @SerializedName("avatarurl")
    public String avatarUrl;

    @SerializedName("facebook")
    public boolean facebook;

    @SerializedName("spotify")
    public boolean spotify;

    /**
     * Read from the JSON key applemusic, and returned by containsSource for LOCAL_MUSIC.
     */
    @SerializedName("applemusic")
    public boolean localMusic;

// METHODS

    /**
     * Constructor
     */
    public UserData() {

    }

    /**
     * checks if this user has a certain source
     *
     * @param source {@link Source}-enum of the source
     * @return boolean if source is present
     */
    public boolean containsSource(final Source source) {
        // Maps each known Source to its flag, and any other Source value gives false. A null
        // source throws NullPointerException, because a switch on an enum dereferences it.
        switch (source) {
            case FACEBOOK:
                return facebook;
            case SPOTIFY:
                return spotify;
            case LOCAL_MUSIC:
                return localMusic;
            default:
                return false;
        }
    }

    /**
     * checks if any source is present
     *
     * @return boolean if source is present
     */
    public boolean containsAnySource() {
        // True when at least one of the three flags is set, which matches asking containsSource
        // for FACEBOOK, SPOTIFY and LOCAL_MUSIC in turn.
        return (facebook || spotify || localMusic);
    }

    @Override
    public String toString() {
        return "UserData{" + "itemId='" + itemId + '\''
                + ", type=" + type
                + ", detailType=" + detailType
                + ", firstName='" + firstName + '\''
                + ", lastName='" + lastName + '\''
                + ", birthDate='" + birthDate + '\''
                + ", avatarUrl='" + avatarUrl + '\''
                + ", facebook=" + facebook
                + ", spotify=" + spotify
                + ", localMusic=" + localMusic
                + '}';
    }
}
