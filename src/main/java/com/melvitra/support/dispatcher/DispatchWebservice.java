/*
 * Callback-based contract behind DispatcherImpl. dispatch queries one candidate base URL and
 * reports its dispatch, system and timing check through Callback, while system fetches only system
 * details through SystemCallback. Check tells whether a candidate was timed and how long it took,
 * and Checks.from holds given values. NoCheck and NoSystem fill those slots after a failed query,
 * and ErrorCode holds negative error codes.
 */
package com.melvitra.support.dispatcher;

interface DispatchWebservice {

    void dispatch(String baseUrl, Callback callback);

    void system(String serverUrl, SystemCallback callback);

    interface Callback {
        void onDispatchSuccess(Dispatch dispatch, System system, Check check);

        void onDispatchError(int errorCode, String reason);
    }

    interface SystemCallback {
        void onSystemSuccess(System system, long delay);

        void onSystemError(int errorCode, String reason);
    }

    interface Check {
        boolean checked();

        long duration();
    }

    class Checks implements Check {

        static Check from(final boolean checked, final long duration) {

            final Checks internal = new Checks();
            internal.tested = checked;
            internal.duration = duration;
            return internal;
        }

        private boolean tested;

        private long duration;

        @Override
        public boolean checked() {
            return tested;
        }

        @Override
        public long duration() {
            return duration;
        }
    }

    class NoCheck implements Check {

        @Override
        public boolean checked() {
            return false;
        }

        @Override
        public long duration() {
            // Fixed at 100 * 1000 = 100000; the dispatcher reports this as the response duration
            // of each failed candidate.
            return 100 * 1000;
        }
    }

    final class NoSystem implements System {

        @Override
        public String title() {
            return "Not available";
        }

        @Override
        public String version() {
            return "Not available";
        }

        @Override
        public String build() {
            return "Not available";
        }
    }

    final class ErrorCode {

        static final int NO_CONNECTION = -1;

        static final int RESPONSE_NULL = -2;

        static final int RESPONSE_ERROR = -3;

        static final int CALL_FAILURE = -4;

        private ErrorCode() {
            // no content
        }
    }
}
