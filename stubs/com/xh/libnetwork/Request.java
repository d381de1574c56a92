// Stand-in for the maker's network library (libnetwork): one form POST whose JSON answer is
// parsed into the callback's type argument; the callback runs on OkHttp's thread.
package com.xh.libnetwork;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class Request {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    Request(String url) {
        this.url = url;
    }

    public Request addParam(Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return this;
    }

    public <T> void execute(final JsonCallback<T> callback) {
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(form.build()).build();
        ApiService.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ApiResponse<T> response = new ApiResponse<>();
                response.message = e.getMessage();
                callback.onError(response);
            }

            @Override
            public void onResponse(Call call, Response httpResponse) {
                ApiResponse<T> response = new ApiResponse<>();
                boolean parsed = false;
                try (Response closing = httpResponse) {
                    String text = closing.body().string();
                    if (closing.isSuccessful()) {
                        response.body = JSON.parseObject(text, type);
                        parsed = true;
                    } else {
                        response.message = closing.message();
                    }
                } catch (Exception e) {
                    response.message = e.getMessage();
                }
                if (parsed) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
