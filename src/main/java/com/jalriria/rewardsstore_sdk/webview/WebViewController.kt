/*
 * Owns one shared WebView for the rewards store and drives the JavaScript bridge between the app
 * and the store page. initializeWebView builds the view, its page client, its pop-up handling and
 * its JS interface once, and later calls only move the view to a new context. The page is then
 * loaded from the active URL. sendSession pushes device BI data and then a login payload into the
 * page through javascript: URLs, and sendShowMobile and sendNavigateTo send later commands the
 * same way. Page-load callbacks check the age of the saved token and clear stored credentials once
 * it is over 30 days old.
 */
package com.jalriria.rewardsstore_sdk.webview

import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Message
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.jalriria.rewardsstore_sdk.globalstates.StoreManager
import com.jalriria.rewardsstore_sdk.models.Dtos.DeepLinkData
import com.jalriria.rewardsstore_sdk.models.Dtos.DeepLinkDataToNavigate
import com.jalriria.rewardsstore_sdk.models.Dtos.ShowMobile
import com.jalriria.rewardsstore_sdk.netcore.model.entities.BIRequestFactory
import com.jalriria.rewardsstore_sdk.netcore.model.entities.BiRequestQueue
import com.jalriria.rewardsstore_sdk.utils.AppPreferences
import com.jalriria.rewardsstore_sdk.utils.CloseReasons
import com.jalriria.rewardsstore_sdk.utils.EventType
import com.jalriria.rewardsstore_sdk.utils.JsonUtils
import com.jalriria.rewardsstore_sdk.utils.Logger
import com.jalriria.rewardsstore_sdk.utils.LoginType
import com.jalriria.rewardsstore_sdk.utils.extensions.EMPTY
import com.jalriria.rewardsstore_sdk.utils.toDate

import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

internal class WebViewController {

    companion object {

        /**
         * Set by the init block to the first controller ever built, so it is filled from the first
         * construction on.
         */
        private var instance: WebViewController? = null

        /**
         * When no controller exists yet, the new one built here registers itself as the instance
         * through init and is returned, so later calls get that same object.
         */
        @JvmStatic
        fun getInstance(): WebViewController {
            if (instance == null) return WebViewController()
            return instance!!
        }
    }

    init {
        // The first controller created becomes the shared instance
        if (instance == null) {
            instance = this
        }
    }

    var webView: WebView? = null
    /**
     * Bridge object handed to the page in initializeWebView and cleared again by releaseResources.
     */
    private var attachedJsInterface: WebViewInterface? = null
    val attachedInterface get() = attachedJsInterface
    private var loginType : String = String.EMPTY
   private set
    val webController = WebController()
    var getIpCallback: (() -> Unit)? = null
    /**
     * Guards sendSession against re-entry while a login payload is still being built; it is
     * cleared when the coroutine finishes or the catch runs.
     */
    private var sendingSession = false
    /**
     * True once loginMobile has been queued on the page; releaseResources resets it for the next
     * view.
     */
    var sessionReady = false
        private set
    var webViewClient: WebViewClient? = null
        private set
    var webChromeClient: WebChromeClient? = null
        private set

    /**
     * Detaches the view from its parent first so the layout no longer holds it, then drops every
     * reference; a later initializeWebView will build a fresh view.
     */
    fun releaseResources() {
        val view = webView
        if (view != null && view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        webViewClient = null
        webChromeClient = null
        webView = null
        attachedJsInterface = null
        sessionReady = false
    }

    /**
     * Preloading builds the view, hides it and starts loading the store in the background, so
     * opening the store later only has to reveal the page.
     */
    fun preloadWebView(context: Context) {
        if (AppPreferences.PRELOAD) {
            initializeWebView(context)
            webView?.hide(context)
            loadStoreActiveWebView()
        } else {
            Logger.error("Directly loading the store is only available when preloading")
        }

    }

    fun loadStoreActiveWebView(){
        val url: String = AppPreferences.getActiveWebUrl()
        webView?.loadUrl(url)
    }

    /**
     * An existing view is reused: its MutableContextWrapper gets the new context and it is
     * stretched to fill its parent again, so the page and its state survive the move.
     */
    fun initializeWebView(context: Context) {
        if (webView != null) {
            (webView as OrientationFlexibleWebView).overrideContext(context)
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            (webView as OrientationFlexibleWebView).layoutParams = layoutParams
        } else {
            Logger.debug("Initializing a new orientation flexible web view")
            webView = OrientationFlexibleWebView(MutableContextWrapper(context), null)
            // The client's callbacks reload the store when connectivity returns, and run the
            // token-age check after each page load.
            webViewClient = RewardsStoreWebViewClient(onInternetBack = {
                loadStoreActiveWebView()
            },onPageLoaded = {
                checkValiditySession()
            })

            attachedJsInterface = WebViewInterface(null)
            // Pop-ups the page opens get a throwaway WebView. Its first URL load is caught, sent
            // to openUrl to open in an outside app, and returning true keeps the throwaway view
            // from loading it.
            val chromeClient = object : WebChromeClient() {
                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    val message = resultMsg ?: return false
                    val newWebView = WebView(view?.context ?: return false)
                    // The transport carries the new view back to the WebView that asked for the
                    // window, and sendToTarget completes that handoff.
                    val transport = message.obj as WebView.WebViewTransport
                    transport.webView = newWebView
                    message.sendToTarget()
                    newWebView.webViewClient = object: WebViewClient() {
                        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                            getInstance().openUrl(url ?: "")
                            return true
                        }
                    }
                    return true
                }
            }

            webView?.configureWithJavascript(attachedJsInterface!!,webViewClient!!,chromeClient)
        }
    }

    /**
     * The session is sent with PRELOAD as it stood before this call. Only afterwards, when
     * TEMP_PRELOAD is set, is PRELOAD switched on for later calls.
     */
    fun sendSession(webView: WebView? = null) {
        sendSession(AppPreferences.PRELOAD, webView)
        if (AppPreferences.TEMP_PRELOAD) {
            AppPreferences.PRELOAD = AppPreferences.TEMP_PRELOAD
        }
    }

    private fun sendSession(shouldPreload: Boolean, webView: WebView? = null) {

        if(!sendingSession) {
            Logger.debug("Sending playlink session to html store...")
            try {
                sendingSession = true
                // isFirstTimeOpen and the deep link are read here, before the coroutine starts, so
                // the payload reflects the state at call time.
                val isFirstTimeOpen = webController.isFirstTimeOpen()
                AppPreferences.TOKEN = AppPreferences.getTokenInvariant()
                Logger.debug("token set: ${!AppPreferences.TOKEN.isNullOrEmpty()}")
                val deepLink: DeepLinkData? = webController.getDeepLinkFromRules()
                val webViewSession = webView ?: this.webView

                // In anonymous mode the token is moved aside and TOKEN is blanked, so loginMobile
                // below carries an empty token.
                if (AppPreferences.ANONYMOUS) {
                    AppPreferences.ANONYMOUS_TOKEN = AppPreferences.TOKEN
                    AppPreferences.TOKEN = String.EMPTY
                }

                val biRequestFactory = BIRequestFactory(null)
                val biRequest = biRequestFactory.makeRequestWithDeviceData(EventType.SUCCESS.value)
                val biRequestJson = JsonUtils.gsonRef.toJson(biRequest)
                Logger.info("Sending BI info to JS as $biRequestJson")
                // infoBI is dispatched before the coroutine starts, so the page receives the BI
                // data ahead of loginMobile.
                webViewSession?.loadUrl("javascript:infoBI($biRequestJson)")

                CoroutineScope(Dispatchers.Main).launch{
                    // Feature flags are fetched off the main thread using the token read again at
                    // that moment, not the blanked TOKEN.
                    val featureFlags = withContext(Dispatchers.IO) {
                        webController.getFeatureFlagsWithToken(AppPreferences.getTokenInvariant())
                    }

                    val loginMobile = LoginMobile(AppPreferences.TOKEN.toString(),
                        isFirstTimeOpen,deepLink,shouldPreload,
                        featureFlags, previousActivity = AppPreferences.context::class.java.simpleName, webClientIdentifier =  AppPreferences.webClientIdentifier)


                    val jsonLoginMobile = JsonUtils.gsonRefNoNulls.toJson(loginMobile)

                    withContext(Dispatchers.Main) {
                        webViewSession?.loadUrl("javascript:loginMobile($jsonLoginMobile)")
                    }
                    // Both flags are only updated after loginMobile is queued, so a second
                    // sendSession made while the flags fetch is running does nothing.
                    sessionReady = true
                    sendingSession = false

                }

            } catch (error: Error) {
                sendingSession = false
                error.localizedMessage?.let { Logger.error(it) }
            }
        }
    }

    fun sendShowMobile(showMobileInfo: ShowMobile) {
            // Without a view the call is silently dropped, unlike sendNavigateTo, which reports
            // the failure.
            if (webView == null) return
            Logger.info("Opening from preload...")
            webView?.loadUrl("javascript:showMobile(${JsonUtils.gsonRef.toJson(showMobileInfo)})")
    }

    fun sendNavigateTo(deepLinkData: DeepLinkDataToNavigate) {
        if (webView != null) {
            val deepLinkJson: String = JsonUtils.gsonRef.toJson(deepLinkData)
            webView?.loadUrl("javascript:navigateTo($deepLinkJson)")
        } else {
            val error: String = "Failed call to navigate to, web view is null"
            Logger.error(error)
            // A missing view here closes the store through StoreManager with an Error reason and
            // the message above.
            StoreManager.getInstance().callCloseHandler(CloseReasons.Error, error, true)
        }
    }

    // Logs out when the saved token date is more than 30 days old
    private fun checkValiditySession() {

        Logger.info("validity token date")
        val calendarSession = Calendar.getInstance()
        val calendarToday = Calendar.getInstance()
        val dateToken = getDateToken()

        Logger.info("date saved $dateToken")
        if (dateToken.isEmpty()) {
            return
        }

        val fromTimeZoneUTC = TimeZone.getTimeZone("UTC")
        // The date string is parsed as UTC. Adding 30 days gives the expiry: a token saved 31 days
        // ago expires yesterday, today compares greater than that, and logoutEvent runs.
        calendarSession.time = toDate(dateToken,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",fromTimeZoneUTC)
        calendarSession.add(Calendar.DATE,30)
        val compare = calendarToday.compareTo(calendarSession)

        Logger.info("calendar Session: ${calendarSession.time}" )
        Logger.info("calendar Today: ${calendarToday.time}")
        Logger.info("compare: $compare")
        if (compare > 0) {
            logoutEvent()
            Logger.info("logout: $compare")
        }
    }

    /**
     * Picks where the token date is stored by login type. Any other type gives an empty date, and
     * checkValiditySession then skips the check.
     */
    private fun getDateToken(): String{

        return when (loginType){
            LoginType.USER_ID.value -> AppPreferences.TOKEN_DATE
            LoginType.LOYALTY.value -> AppPreferences.getTokenDateForEnvironment(AppPreferences.ENVIRONMENT)
            else -> String.EMPTY
        }

    }

    /**
     * Clears only the storage matching the login type. Loyalty tokens are cleared per environment,
     * and other types leave everything untouched.
     */
    fun logoutEvent(){
        when (loginType){
            LoginType.USER_ID.value -> {
                AppPreferences.USER_CODE = String.EMPTY
                AppPreferences.TOKEN = String.EMPTY
                AppPreferences.TOKEN_DATE = String.EMPTY
            }
            LoginType.LOYALTY.value -> {
                val environment = AppPreferences.ENVIRONMENT
                AppPreferences.setTokenForEnvironment(environment,String.EMPTY)
                AppPreferences.setTokenDateForEnvironment(environment,String.EMPTY)
            }
        }
    }

    @Throws(JSONException::class)
    fun sendBIEvent(jsonObject: String) {
        Logger.info("BI event to send $jsonObject")

        val token = AppPreferences.getTokenInvariant()

        if (token.isEmpty()) return

        val json = JSONObject(jsonObject)
        val keys = json.names()

        val parameters: MutableMap<String, String> = HashMap()

        if (keys != null) {
            for (i in 0 until keys.length()) {
                // Only top-level keys are copied. Each value becomes its string form, so a nested
                // object is passed on as its JSON text.
                parameters[keys[i].toString()] = json[keys[i].toString()].toString()
            }
        }

        // When the queue is full, the event is discarded without logging.
        if (BiRequestQueue.getInstance().hasCapacity) {
            BiRequestQueue.getInstance().enqueueRequest(parameters)
        }
    }

    /**
     * Double quotes are stripped, so a URL that arrives wrapped in quotes still parses. Launch
     * failures, such as no app able to view the URL, are only logged as a warning.
     */
    fun openUrl(url: String) {
        val url = Uri.parse(url.replace("\"",String.EMPTY))
        val intent = Intent(Intent.ACTION_VIEW, url)
        try {
            AppPreferences.context.startActivity(intent)
        } catch (exception: Exception) {
            Logger.warn(exception.message ?: "")
        }
    }
}
