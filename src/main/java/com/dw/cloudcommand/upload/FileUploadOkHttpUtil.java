/*
 * Uploads a single file with a blocking POST and reports the outcome as an HttpResponse instead of
 * throwing. A custom request body streams the file from disk in chunks and calls the overridable
 * progress hook after each chunk is flushed. Any failure before a reply arrives, including an
 * unreadable file, becomes code 100 with the exception attached.
 */
package com.dw.cloudcommand.upload;

import com.dw.cloudcommand.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Posts one file as multipart/form-data (part "file") and returns the reply body text.
 * Runs on the calling thread.
 */
public class FileUploadOkHttpUtil {
    /**
     * One client serves every upload, so connections are pooled; the long write timeout bounds how
     * long sending the file body may stall.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final String url;
    private final File file;

    public FileUploadOkHttpUtil(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public HttpResponse upload() {
        try {
            final MediaType type = MediaType.get("application/octet-stream");
            RequestBody fileBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return type;
                }

                @Override
                public long contentLength() {
                    return file.length();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Each chunk is flushed before progress is reported, so a 20000-byte file read
                    // in full 8192-byte chunks reports 8192, 16384 and 20000, each against 20000.
                    long limit = contentLength();
                    long position = 0;
                    try (Source source = Okio.source(file)) {
                        long read;
                        while ((read = source.read(sink.getBuffer(), 8192)) != -1) {
                            sink.flush();
                            position += read;
                            onFileUploadProgress(position, limit);
                        }
                    }
                }
            };
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), fileBody)
                    .build();
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(body).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                String text = response.body() != null ? response.body().string() : null;
                // A non-2xx reply still returns its body text, with an IOException naming the
                // status as the error.
                Throwable error = response.isSuccessful() ? null : new IOException("HTTP " + response.code());
                return new HttpResponse(response.code(), text, error);
            }
        } catch (Exception e) {
            return new HttpResponse(100, null, e);
        }
    }

    /** Called on the uploading thread as bytes go out. */
    public void onFileUploadProgress(long position, long limit) {
    }
}
