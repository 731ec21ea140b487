/*
 * Downloads one file per request from a URL to a local path in the background and reports the
 * outcome to native code, keyed by an int handle. doGet posts to the main looper, where an
 * AsyncTask is built with the handle, URL and path bundled in a FetchURLPathTriple. downloadImage
 * does the transfer, and onPostExecute calls HouseAdCacheSucceeded or HouseAdCacheFailed with the
 * same handle. Each request gets its own task, so each task keeps its own handle.
 */
package com.garnolia.brad;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HouseAdCache
{
	static HouseAdCache singleton = new HouseAdCache();
	  
	public static void doGet(final int fetchPtr, final String url, final String path)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				singleton.new HouseAdCacheFetchTask()
					.execute(singleton.new FetchURLPathTriple(fetchPtr, url, path));
            }
		});
	}
	
	/**
	 * Bundles the three doGet arguments because AsyncTask.execute takes a single parameter type.
	 */
	private class FetchURLPathTriple
	{
		private int fetchPtr;
		public int getFetchPtr() { return fetchPtr; }
		private String url;
		public String getUrl() { return url; }
		private String path;
		public String getPath() { return path; }
		FetchURLPathTriple(int f, String u, String p)
		{
			fetchPtr = f;
			url = u;
			path = p;
		}
	}

	private class HouseAdCacheFetchTask extends AsyncTask<FetchURLPathTriple, Void, Boolean>
	{
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask orders these two steps,
		 * so the main thread sees the value the worker wrote.
		 */
		private int fetchPtr;
		
		private boolean downloadImage(String url, String path)
		{
			InputStream inputStream = null;
		    OutputStream outputStream = null;
		    HttpURLConnection urlConnection = null;
		    try
		    {
			    URL urlObj = new URL(url);
			    urlConnection = (HttpURLConnection) urlObj.openConnection();
			    urlConnection.connect();
			    if (urlConnection.getResponseCode() == 200)
			    {
			    	inputStream = urlConnection.getInputStream();
			    	// Missing parent directories are created first so that FileOutputStream can
			    	// open the path.
			    	File dirFile = new File((new File(path)).getParent());
			    	if (!dirFile.exists())
			       		dirFile.mkdirs();
			    	outputStream = new FileOutputStream(path); 
					
			    	byte[] buffer = new byte[4096];
			    	int numRead = 0;
			    	while ((numRead = inputStream.read(buffer)) != -1)
			    		outputStream.write(buffer, 0, numRead);
			    	outputStream.flush();
			    	// Returning inside try still runs finally, which closes both streams and
			    	// disconnects.
			    	return true;
			    }
			    // Any status other than 200 fails without opening or writing the file.
			    return false;
		    }
		    catch (Exception e) { }
		    finally
		    {
		        try
		        {
		            if (outputStream != null)
		                outputStream.close();
		            if (inputStream != null)
		                inputStream.close();
		        }
		        catch (IOException ioe) { }
		        if (urlConnection != null)
		        	urlConnection.disconnect();
		    }
		    // Reached only after a caught exception, such as a malformed URL, a network error or
		    // an unwritable path. A partly written file may remain at the path.
		    return false;
		}

		protected Boolean doInBackground(FetchURLPathTriple... fetches)
		{
			// Only the first triple is used, and doGet always passes exactly one.
			fetchPtr = fetches[0].getFetchPtr();
			return downloadImage(fetches[0].getUrl(), fetches[0].getPath());
	    }
		
	    protected void onProgressUpdate(Void... progress) { }

	    protected void onPostExecute(Boolean result)
	    {
	    	if (result)
	    		FetchSucceeded(fetchPtr);
	    	else
	    		FetchFailed(fetchPtr);
		}
	}
	
	public static void FetchSucceeded(int fetchPtr)
	{
		Native.HouseAdCacheSucceeded(fetchPtr);
	}
	
	public static void FetchFailed(int fetchPtr)
	{
		Native.HouseAdCacheFailed(fetchPtr);
	}
}
