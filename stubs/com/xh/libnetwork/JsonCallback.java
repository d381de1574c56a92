// Stand-in for the maker's network library (libnetwork): the answer's callback, called off the
// main thread; T is the type the JSON body is parsed into.
package com.xh.libnetwork;

public abstract class JsonCallback<T> {
    public void onSuccess(ApiResponse<T> response) {
    }

    public void onError(ApiResponse<T> response) {
    }
}
