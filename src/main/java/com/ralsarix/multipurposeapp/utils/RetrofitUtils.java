/*
 * Creates OkHttp request bodies for Retrofit parts: strings as text/plain and files as image/jpg.
 * The file's bytes are read when the request is written, not when the body is created.
 */
package com.ralsarix.multipurposeapp.utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtils {

    public static RequestBody StringtoRequestBody(String string) {
        return RequestBody.create(
                MediaType.parse("text/plain"), string);
    }

    public static RequestBody ImagetoRequestBody(File file) {
        return RequestBody.create(MediaType.parse("image/jpg"),file);
    }
}
