/*
 * Holds named server status codes; the private constructor blocks instances.
 */
package com.zalledor.ticket.wien.network;

public final class ResponseCode
{
    private ResponseCode()
    {
    }

    public static final int SESSION_ERROR_LOGOUT_USER = 20;
}
