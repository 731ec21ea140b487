/*
 * Downloads a JSON document from a URL on a background thread and passes its text to native code.
 * GetJsonDocument posts to the main looper so the AsyncTask is created and started there.
 * doInBackground does the HTTP read, and onPostExecute, running on the main thread, hands the
 * result to Native.BradParamsFetched.
 */
package com.garnolia.brad;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BradParamsFetcher
{
	/**
	 * JsonFetchTask is an inner class, so static code needs this enclosing instance to construct
	 * it.
	 */
	static private BradParamsFetcher singleton = new BradParamsFetcher();
	
	public static void GetJsonDocument(final String cstr)
	{
		final String jsonUrl = cstr;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				singleton.new JsonFetchTask().execute(jsonUrl);
            }
		});
	}
	
	private class JsonFetchTask extends AsyncTask<String, Void, String>
	{
	    protected String doInBackground(String... urls)
		{
			InputStream inputStream = null;
		    HttpURLConnection urlConnection = null;
		    try
		    {
			    URL url = new URL(urls[0]);
			    urlConnection = (HttpURLConnection) url.openConnection();
			    urlConnection.connect();
			    // Only HTTP 200 counts as success. Any other status, or any exception, falls
			    // through to the empty-string return at the end.
			    if (urlConnection.getResponseCode() == 200)
			    {
				    inputStream = urlConnection.getInputStream();
			    
				    ByteArrayOutputStream ret = new ByteArrayOutputStream();
				    byte[] buffer = new byte[4096];
				    int numRead = 0;
				    while ((numRead = inputStream.read(buffer)) != -1)
				    	ret.write(buffer, 0, numRead);
				    // All bytes are gathered before decoding, so a multi-byte UTF-8 character
				    // split across two 4096-byte reads still decodes correctly.
				    return ret.toString("UTF-8");
			    }
		    }
		    catch (Exception e) { }
		    finally
		    {
		        if (inputStream != null)
		        {
		            try { inputStream.close(); } catch (IOException e) { }
		        }
		        if (urlConnection != null)
		        	urlConnection.disconnect();
		    }
		    return "";
	    }
		
	    protected void onProgressUpdate(Void... progress) { }

	    protected void onPostExecute(String result) { Fetched(result); }
	}
	
	static public void Fetched(String str)
	{
		Native.BradParamsFetched(str);
	}
}
