package com.garnolia.brad;

import android.app.Activity;
import android.util.Log;

import com.garnolia.brainlib.java_events.JavaEvent0;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

public class GDPRConsentManager
{
	public static JavaEvent0 onStatusChanged = new JavaEvent0();
	/**
	 * PersonalizedAds until an EEA user's saved or chosen consent says otherwise.
	 */
	private static Status status = Status.PersonalizedAds;
	private static GDPRConsentManager instance;
	private static final String TAG = "GDPRConsentManager";
	private final boolean debug_GDPR = false;
	private final Activity mActivity;

	public static void DebugShowConsentDialog()
	{
		ConsentInformation consentInformation = ConsentInformation.getInstance(instance.mActivity);

		//demo setup to make dialog actually appear
		consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);

		try
		{
			// Reflection on a private SDK method; if it is renamed the lookup fails and the
			// warning below is logged instead.
			Method method = ConsentInformation.class.getDeclaredMethod("b"); // for getting test device ID
			method.setAccessible(true);
			String testdevice = (String)method.invoke(consentInformation);
			consentInformation.addTestDevice(testdevice);
		}
		catch (Exception ex)
		{
			Log.w(TAG, "Unable to get test device ID");
		}

		RequestGDPRConsent(true);
	}

	public static Status GetStatus()
	{
		return status;
	}

	public static void Init(Activity activity)
	{
		instance = new GDPRConsentManager(activity);
	}

	public static boolean IsInEEA()
	{
		ConsentInformation consentInformation = ConsentInformation.getInstance(instance.mActivity);
		return consentInformation.isRequestLocationInEeaOrUnknown();
	}

	public static boolean IsInitialized()
	{
		return instance != null && instance.mActivity != null;
	}

	public static void RequestGDPRConsent(boolean forceShow)
	{
		// Throws NullPointerException if Init has not been called, as do IsInEEA and
		// DebugShowConsentDialog.
		instance.RequestGDPRConsent_(forceShow);
	}

	private GDPRConsentManager(Activity activity)
	{
		mActivity = activity;
	}

	private ConsentForm consentForm;

	private void showConsentForm()
	{
		consentForm.show();
	}

	void RequestGDPRConsent_(final boolean forceShow)
	{
		final ConsentInformation consentInformation = ConsentInformation.getInstance(mActivity);
		String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};

		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
		{
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus)
			{
				// User's consent status successfully updated.

				// If they are not in Europe...
				if(!consentInformation.isRequestLocationInEeaOrUnknown())
				{
					// Should be set to personalized by default so nothing should need to be done
				}
				// If they are in Europe...
				else
				{
					// forceShow skips both saved-choice branches, so an EEA user always sees the
					// form when it is set.
					if(!forceShow && consentStatus == ConsentStatus.PERSONALIZED)
					{
						// We are in Europe and user is opted in for personalized ads.
						status = Status.PersonalizedAds;
						onStatusChanged.Invoke();
					}
					else if(!forceShow && consentStatus == ConsentStatus.NON_PERSONALIZED)
					{
						// We are in Europe and user is opted in for Non personalized ads.
						status = Status.NonPersonalizedAds;
						onStatusChanged.Invoke();
					}
					else
					{
						// We are in EUROPE and user hasn't chosen yet, or showing is forced.
						// Show a dialog asking them what they want
						URL privacyUrl = null;

						try
						{
							// A fixed literal URL, so the catch is not expected to run; if it did,
							// the form would be built with a null privacy URL.
							privacyUrl = new URL("http://www.studio.example/site/privacy.html");
						}
						catch (MalformedURLException e)
						{
							e.printStackTrace();
						}

						consentForm = new ConsentForm.Builder(mActivity, privacyUrl)
								.withListener(new ConsentFormListener()
								{
									@Override
									public void onConsentFormLoaded()
									{
										// The form is shown only once loading finishes, because
										// show() before load completes has nothing to display.
										showConsentForm();
									}

									@Override
									public void onConsentFormOpened()
									{
									}

									@Override
									public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
									{
										// User closed the form; handle a preference for the ad free version here
										if (userPrefersAdFree)
										{
											Native.HandleGDPRPreferAdFreeVersion();

											// If they still can't access ad free purchase on Google then lets force it to show
											if (!Native.AppHasAdFreeIAP())
											{
												// Asks again with the form forced, repeating until
												// an ad-free purchase is available or the user picks
												// an ads option.
												RequestGDPRConsent_(true);
											}
										}
										else if (consentStatus == ConsentStatus.PERSONALIZED)
										{
											status = Status.PersonalizedAds;
										}
										else if (consentStatus == ConsentStatus.NON_PERSONALIZED)
										{
											status = Status.NonPersonalizedAds;
										}

										// Cleared before listeners run, so a later request builds
										// a new form rather than reusing the closed one.
										consentForm = null;
										// Fires after every close, including the ad-free path that
										// has just re-requested the form.
										onStatusChanged.Invoke();
									}

									@Override
									public void onConsentFormError(String errorDescription)
									{

									}
								})
								.withPersonalizedAdsOption()
								.withNonPersonalizedAdsOption()
								.withAdFreeOption()
								.build();

						consentForm.load();
					}
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription)
			{
				Log.e(TAG, errorDescription);
			}
		});
	}

	public enum Status
	{
		NonPersonalizedAds,
		PersonalizedAds
	}
}
