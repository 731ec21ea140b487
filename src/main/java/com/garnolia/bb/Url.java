/*
 * Connects the game to Android for HTTP requests and for opening URLs, optionally with a text file
 * attached. MakeRequest sends each request through one shared Volley queue and passes the response
 * body, on the GL thread, to native code under the caller's request id. The open methods build a
 * view intent on the UI thread and attach a cache file when asked. They fall back to the support
 * site when no app handles the intent. Init must store the activity before any other call.
 */
package com.garnolia.bb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Url {
    private static final String TAG = "Url";
    private static Activity parentActivity = null;
    private static RequestQueue queue = null;

    public static void Init(Activity activity) {
        Url.parentActivity = activity;
    }

    public static void MakeGetRequest(String url, final long requestId) {
        MakeRequest(url, Request.Method.GET, requestId);
    }

    public static void MakePostRequest(String url, final long requestId) {
        MakeRequest(url, Request.Method.POST, requestId);
    }

    /**
     * The first call creates the request queue that every later call shares. Errors are dropped,
     * so native gets no callback when a request fails.
     */
    private static void MakeRequest(String url, int method, final long requestId) {
        // Instantiate the RequestQueue
        if (queue == null)
            queue = Volley.newRequestQueue(Url.parentActivity.getApplicationContext());

        // Request a string response from the provided URL
        StringRequest stringRequest = new StringRequest(method, url,
            new Response.Listener<String>() {
                private void callNative(long requestId, String response){
                    Core.CallCppStringFunction(requestId, response);
                }

                @Override
                public void onResponse(String response) {
                    // Volley delivers the response on the main thread. This hops again, so the
                    // native string callback runs wherever runJavaOnGLThread sends work.
                    ThreadHelper.runJavaOnGLThread(() -> callNative(requestId, response));
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
        );

        queue.add(stringRequest);
    }

    public static void Open(String url){
        // Same as OpenWithAttachment with no attachment.
        OpenWithOptionalAttachment(url, null, null);
    }

    private static File SaveTextFileToExternalCache(String path, String content){
        final File directory = Url.parentActivity.getExternalCacheDir();

        // Returns null instead of a file when the cache directory is not writable, the file cannot
        // be opened or the write fails.
        if (!directory.canWrite())
            return null;

        FileOutputStream fos;
        File file = null;
        try{
            // The name is resolved under the external cache directory, and an existing file there
            // is overwritten.
            file = new File(directory, path);
            fos = new FileOutputStream(file.getAbsolutePath());
            try {
                // The bytes use the platform's default charset.
                fos.write(content.getBytes());
            } finally {
                // Closing in finally releases the stream even when the write throws.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }

    private static void OpenSupportSite(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://studio.example/support/"));
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(parentActivity, intent);
    }

    public static void OpenWithAttachment(String url, String attachmentName, String content){
        OpenWithOptionalAttachment(url, attachmentName, content);
    }

    private static void OpenWithOptionalAttachment(String url, final String attachmentName, final String content){
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                // A file is attached only when both name and content are given and the file was
                // written; otherwise the URL opens with no extra.
                if (attachmentName != null && content != null) {
                    File file = SaveTextFileToExternalCache(attachmentName, content);

                    if (file != null && file.exists()) {
                        Uri fileUri = Uri.fromFile(file);

                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    }
                }

                try{
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(parentActivity, intent);
                }
                catch(ActivityNotFoundException ex){
                    // No activity could handle the URL, so the fixed support page opens instead.
                    OpenSupportSite();
                }
            }
        });
    }

    private static Intent GetEmailIntentSelector(){
        Intent selectorIntent = new Intent( Intent.ACTION_VIEW);
        selectorIntent.setData(Uri.parse("mailto:"));
        return selectorIntent;
    }

    /**
     * Logs the call through the imported Logger, then starts the intent unless it is null.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
