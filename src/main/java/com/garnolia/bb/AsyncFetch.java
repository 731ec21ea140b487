/*
 * Downloads a URL's body in the background and reports the bytes, or a failure, to native code
 * under the caller's id. doFetch posts to the main thread, which submits a blocking HTTP read to
 * an AsyncSingleThreadTaskRunner. The runner delivers the outcome back on the main thread. There,
 * an empty or missing body or any exception becomes FetchFailed, and any other body becomes
 * FetchSucceeded.
 */
package com.garnolia.bb;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class AsyncFetch {

    AsyncSingleThreadTaskRunner taskRunner = new AsyncSingleThreadTaskRunner();

    public static void doFetch(long id, String url)
    {
        // Each call builds its own AsyncFetch and so its own runner, so separate fetches do not
        // wait in one shared queue.
        final AsyncFetch fetch = new AsyncFetch();
        Log.i("FetchManager", "Execute(" + url + ")");

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fetch.taskRunner.executeAsync(new Callable<byte[]>() {
                    @Override
                    public byte[] call() throws Exception {
                        InputStream inputStream = null;
                        HttpURLConnection connection = null;
                        try{
                            // Any exception here, including the one thrown below for a non-200
                            // status, leaves call and reaches the exception callback.
                            connection = (HttpURLConnection) new URL(url).openConnection();
                            connection.connect();
                            // expect HTTP 200 OK
                            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                throw new Exception("Http Response Code was not OK while fetching AngiJson");
                            }

                            // read the whole response body
                            inputStream = connection.getInputStream();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The whole body is collected in memory before it is returned.
                            transfer(inputStream, baos);
                            byte[] bytes = baos.toByteArray();
                            return bytes;
                        } finally {
                            // Cleanup runs on success and on failure. An error while closing is
                            // ignored so it cannot replace the result or the original exception.
                            try {
                                if (inputStream != null)
                                    inputStream.close();
                            } catch (IOException ignore) {
                            }
                            if (connection != null)
                                connection.disconnect();
                        }
                    }
                }, new AsyncSingleThreadTaskRunner.After<byte[]>() {
                    @Override
                    public void after(byte[] bytes){
                        // A 200 response with an empty body counts as a failure, the same as an
                        // exception.
                        if(bytes == null || bytes.length == 0){
                            // report failure
                            FetchFailed(id);
                            return;
                        }

                        // report success
                        FetchSucceeded(id, bytes);
                    }

                    @Override
                    public void exception(Exception exception){
                        // report failure
                        FetchFailed(id);
                    }
                });
            }
        });
    }

    /**
     * Reads into a 4096-byte buffer and writes only the count actually read, stopping when read
     * returns -1. Neither stream is closed here.
     */
    private static void transfer(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        while (true) {
            final int size = in.read(buffer);
            if (size == -1) {
                return;
            }
            out.write(buffer, 0, size);
        }
    }

	public static void FetchFailed(long id){
        ImplFetchFailed(id);
	}

	public static void FetchSucceeded(long id, byte[] data){
        ImplFetchSucceeded(id, data);
	}

    private static native void ImplFetchFailed(long id);
    private static native void ImplFetchSucceeded(long id, byte[] data);
}
