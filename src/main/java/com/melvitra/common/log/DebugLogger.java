package com.melvitra.common.log;

public interface DebugLogger {

    /**
     * Verbose log request
     */
    void v(String message);

}
