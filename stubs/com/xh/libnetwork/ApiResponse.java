// Stand-in for the maker's network library (libnetwork): a parsed answer or an error message.
package com.xh.libnetwork;

public class ApiResponse<T> {
    public T body;
    public String message;
}
