package com.zalledor.ticket.wien.enums;

/**
 * The music sources a user can connect to the account.
 */
public enum Source {
    FACEBOOK, SPOTIFY, LOCAL_MUSIC
}
