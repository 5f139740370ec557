/*
 * Downloads the SDK file named by a GHVersionInfo into the app's external files directory with
 * OkHttp, and reports progress and completion back on the main thread. downloadBreakpoint builds
 * and enqueues the request, and the response is streamed in 2 KB chunks into a file written from
 * offset 0. Each chunk posts a percentage through onSuccess, and a final post marks completion.
 * Failures at any stage go through onError, which notifies the callback on the main thread and
 * also passes the URL and message to mGHHttpError.postHttpError.
 */
package com.gh.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gh.sdk.dto.GHVersionInfo;
import com.gh.sdk.util.GHFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GHDownload {

    /**
     * The handler is bound to the main looper, so every callback posted through it runs on the UI
     * thread, whichever OkHttp worker thread produced it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;
    private GHHttpError mGHHttpError;

    public GHDownload(Context context) {
        client = GHOkhttp.getOkhttp();
        mGHHttpError = new GHHttpError(context);
    }

    public void downloadBreakpoint(final Context context, final GHVersionInfo info, boolean isBreakpoint, final GHDownloadCallback ghDownloadCallback) {

        // TextUtils.isEmpty treats null and "" alike, so a missing URL ends here with an error
        // callback and no request.
        if (TextUtils.isEmpty(info.getSdkUpdateUrl())) {
            onError(info.getSdkUpdateUrl(), "SdkUpdateUrl is null", info, ghDownloadCallback);
            return;
        }

        Request.Builder builder = new Request.Builder();
        builder.url(info.getSdkUpdateUrl());

        if (isBreakpoint) {
            builder.addHeader("Range", "bytes=0");//设置Range请求头
        }

        Request request = builder.build();

        GHOkhttp.getOkhttp().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onError(call.request().url().toString(), e.getMessage(), info, ghDownloadCallback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // contentLength is -1 when the server sends no Content-Length, as with chunked
                    // transfer; each progress post then reports "0" until the loop ends.
                    long length = response.body().contentLength();
                    InputStream inputStream = response.body().byteStream();
                    File file = new File(context.getExternalFilesDir(null), GHFile.getFileName(info.getSdkUpdateUrl()));
                    RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
                    accessFile.seek(0);
                    byte[] bytes = new byte[2048];
                    int len;
                    long sum = 0;
                    String fraction = null;
                    try {
                        // Each read posts an update with isFinish false. If every read fills the
                        // buffer, a 10,000-byte body gives five posts: the fourth reports
                        // 8192/10000*100 = 81.92, which the "0" pattern formats as 82, and the
                        // fifth reports 100.
                        while ((len = inputStream.read(bytes)) > 0) {
                            accessFile.write(bytes, 0, len);
                            sum += len;
                            DecimalFormat df = new DecimalFormat("0");
                            fraction = df.format(length > 0 ? (double) sum / length * 100 : 0);
                            onSuccess(fraction, false, file.getAbsolutePath(), info, ghDownloadCallback);
                        }
                    } catch (IOException e) {
                        onError(call.request().url().toString(), e.getMessage(), info, ghDownloadCallback);
                        return;
                    } finally {
                        accessFile.close();
                        inputStream.close();
                    }
                    if (length < 0) {
                        // 无Content-Length(分块传输)时，读完即完成
                        length = sum;
                        fraction = "100";
                    }
                    // A finish is posted only when the bytes written equal the length. A body that
                    // ends short, e.g. 9,000 of 10,000 bytes, gets neither a finish nor an error,
                    // and an empty body leaves both values at 0, so it gets no finish either.
                    if (length > 0) {
                        if (sum == length) {
                            onSuccess(fraction, true, file.getAbsolutePath(), info, ghDownloadCallback);
                        }
                    }
                } else {
                    // For a non-2xx status, response.message() (the HTTP reason text) becomes the
                    // error message.
                    onError(call.request().url().toString(), response.message(), info, ghDownloadCallback);
                }
            }
        });
    }

    /**
     * A null callback skips the post, so the download still runs, just without any progress
     * reports.
     */
    public void onSuccess(final String fraction, final boolean isFinish, final String path, final GHVersionInfo info, final GHDownloadCallback ghDownloadCallback) {
        if (ghDownloadCallback != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ghDownloadCallback.onDownload(fraction, isFinish, path, info);
                }
            });
        }
    }

    /**
     * The callback gets the error on the main thread. The report to mGHHttpError is sent on the
     * calling thread, and it is sent even when the callback is null.
     */
    public void onError(final String url, final String msg, final GHVersionInfo info, final GHDownloadCallback ghDownloadCallback) {
        if (ghDownloadCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ghDownloadCallback.onDownloadError(url, msg, info);
                }
            });
        }
        GHHttpBody ghHttpBody = new GHHttpBody();
        ghHttpBody.setUrl(url);
        mGHHttpError.postHttpError(0, ghHttpBody, msg);
    }

    /**
     * fraction is a whole-number percentage string, and path is the absolute path of the file
     * being written.
     */
    public interface GHDownloadCallback {

        void onDownload(String fraction, boolean isFinish, String path, GHVersionInfo info);

        void onDownloadError(String url, String msg, GHVersionInfo info);
    }
}
