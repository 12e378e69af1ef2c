/*
 * Turns repository outcomes into result objects that report success, cache origin and an error
 * code and message, and pass them to callbacks. Builder collects either a list or a single item
 * plus error details. These come from a Retrofit response through withList or withDetail, or are
 * set directly with with and withError. listResult or singleResult then returns a view over the
 * builder's current fields. Success means the error code is still 200.
 */
package com.melvitra.support.webservices.v2.data;

import androidx.annotation.NonNull;

import com.melvitra.support.webservices.ApiDetailResponse;
import com.melvitra.support.webservices.ApiListResponse;
import com.melvitra.support.webservices.ApiModel;
import com.melvitra.support.webservices.v2.domain.Item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Response;

class Result {
    interface Specification { boolean forceReload(); }

    interface SingleResult<T> extends RepositoryResult {
        T result();
    }

    interface ListResult<T> extends RepositoryResult {
        List<T> result();
    }

    /**
     * Status part shared by both result kinds; Builder treats error code 200 as success.
     */
    interface RepositoryResult {
        boolean success();

        boolean fromCache();

        int errorCode();

        String errorMessage();
    }

    interface OnSingleResult<T> {
        void onResult(SingleResult<T> result);
    }

    interface OnListResult<T> {
        void onResult(ListResult<T> result);
    }

    /**
     * One builder describes one outcome and is never reset. Its defaults describe a successful,
     * non-cached result with no item until with or withError changes them.
     */
    static class Builder<T extends Item, R extends ApiModel> {
        private final List<T> list = new ArrayList<>();
        private int size;
        private T item;
        private boolean fromCache = false;
        private int errorCode = 200;
        private String errorMessage = "No error message.";

        public ListResult<T> listResult() {
            // The returned object reads the builder's fields on each call, so builder changes made
            // after listResult still show through, and result returns the builder's own list
            // object.
            return new ListResult<T>() {
                @NonNull
                @Override
                public List<T> result() {
                    return list;
                }

                @Override
                public boolean success() {
                    // Any withError call with a code other than 200 makes this false; for example,
                    // withError(404, msg) gives success false and errorCode 404.
                    return errorCode == 200;
                }

                @Override
                public boolean fromCache() {
                    return fromCache;
                }

                @Override
                public int errorCode() {
                    return errorCode;
                }

                @Override
                public String errorMessage() {
                    return errorMessage;
                }

                @NonNull
                @Override
                public String toString() {
                    return "ListResult " + fromCache;
                }
            };
        }

        public SingleResult<T> singleResult() {
            return new SingleResult<T>() {
                @Override
                public T result() {
                    return item;
                }

                @Override
                public boolean success() {
                    return errorCode == 200;
                }

                @Override
                public boolean fromCache() {
                    return fromCache;
                }

                @Override
                public int errorCode() {
                    return errorCode;
                }

                @Override
                public String errorMessage() {
                    return errorMessage;
                }

                @NonNull
                @Override
                public String toString() {
                    return "SingleResult " + fromCache;
                }
            };
        }

        public Builder<T,R> withList(Response<ApiListResponse<R>> response) {
            // A null response gives code 0 and an empty message. A response without a body keeps
            // its HTTP code and takes its message from the error body when one exists, else an
            // empty one.
            if(response == null) return withError(0, "");
            else if(response.body() == null) return withError(response.code(), response.errorBody() == null ? "" : MelvitraResponseCallback.errorMessage(response.errorBody()));
            else return with(response.body().list(), response.body().size());
        }

        /**
         * Same three cases as withList, but a body yields one item through with(R).
         */
        public Builder<T,R> withDetail(Response<ApiDetailResponse<R>> response) {
            if(response == null) return withError(0, "");
            else if(response.body() == null) return withError(response.code(), response.errorBody() == null ? "" : MelvitraResponseCallback.errorMessage(response.errorBody()));
            else return with(response.body().detail());
        }

        /**
         * Replaces rather than appends, since the list is cleared first. Elements are added as T
         * without conversion, so each R must also be a T. size keeps the response's count apart
         * from the list length.
         */
        public Builder<T,R> with(List<R> remoteList, int size) {
            this.list.clear();
            this.list.addAll((Collection<? extends T>) remoteList);
            this.size = size;
            return this;
        }

        /**
         * Same replace-not-append rule as the list overload, but size is left unchanged.
         */
        public Builder<T,R> with(Collection<R> remoteList) {
            list.clear();
            list.addAll((Collection<? extends T>) remoteList);

            return this;
        }

        /**
         * Sets the item read by singleResult and leaves the list alone, so one builder can hold
         * both.
         */
        public Builder<T,R> with(R remote) {
            item = (T) remote;

            return this;
        }

        /**
         * The only way to mark failure; passing 200 keeps success true while changing the message.
         */
        public Builder<T,R> withError(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            return this;
        }

        /**
         * One-way flag, since no method clears it.
         */
        public Builder<T,R> fromCache() {
            fromCache = true;
            return this;
        }
    }
}
