/*
 * Wraps the library server's endpoints in suspend calls. V3NetworkInterfaceManager builds a
 * Retrofit client lazily from ConfigStateHolder.baseUrl and caches it. It drops the cached client
 * on restartRetrofit, so the next call is built on the current host. Each public method maps one
 * operation to a V3Api endpoint with fixed path segments. V3Api declares those endpoints: all POST
 * a Gson-converted JSON body except the carousel call, which is a GET.
 */
package com.pritetor.capiramobilev3.base.network

import com.pritetor.capiramobilev3.account.data.V3AccountItemsResponse
import com.pritetor.capiramobilev3.account.data.V3AccountRequest
import com.pritetor.capiramobilev3.account.data.V3AccountRequestResponse
import com.pritetor.capiramobilev3.account.data.V3AccountSummaryResponse
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRequest
import com.pritetor.capiramobilev3.alerts.data.V3AlertsResponse
import com.pritetor.capiramobilev3.base.config.ConfigStateHolder
import com.pritetor.capiramobilev3.base.data.V3ConfigLastUpdateResponse
import com.pritetor.capiramobilev3.catalog.network.V3CarouselsResponse
import com.pritetor.capiramobilev3.catalog.network.V3CatalogItemsResponse
import com.pritetor.capiramobilev3.catalog.network.V3CatalogRequest
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject
import javax.inject.Singleton

/** The library server's API, over Retrofit on ConfigStateHolder.baseUrl. */
@Singleton
class V3NetworkInterfaceManager @Inject constructor(
    private val configStateHolder: ConfigStateHolder
) {
    private var retrofitApi: V3Api? = null

    /** Built on first use, so a missing or bad host fails the call rather than the app's start. */
    private val api: V3Api
        get() = retrofitApi ?: Retrofit.Builder()
            .baseUrl(configStateHolder.baseUrl + "/")
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(V3Api::class.java)
            .also { retrofitApi = it }

    /** The next call builds Retrofit again, on the host of the config then in force. */
    fun restartRetrofit() {
        // V3NetworkResponseManager hands this to ConfigStateHolder.handleConfigString as a
        // callback.
        retrofitApi = null
    }

    /**
     * Methods that return a parsed type throw on a non-2xx status or a network failure, and those
     * exceptions reach the caller.
     */
    suspend fun getV3ConfigLastUpdated(request: V3ConfigRequest) = api.configLastUpdated(request)
    /**
     * Returns the raw Response, so the caller sees the status code and reads the config text
     * unparsed.
     */
    suspend fun getV3ConfigString(request: V3ConfigRequest) = api.config(request)
    suspend fun requestV3AccountLogin(request: V3AccountRequest) = api.login(request)
    suspend fun getV3AccountSummary(request: V3AccountRequest) = api.summary(request)
    /**
     * accountItems puts the list name after account/; for example, "fines" posts to account/fines.
     */
    suspend fun getV3FinesFees(request: V3AccountRequest) = api.accountItems("fines", request)
    suspend fun getV3MyCheckouts(request: V3AccountRequest) = api.accountItems("checkouts", request)
    suspend fun getV3MyHolds(request: V3AccountRequest) = api.accountItems("holds", request)
    suspend fun getV3ReadingHistory(request: V3AccountRequest) = api.accountItems("readingHistory", request)
    /**
     * accountAction paths have no account/ prefix: this posts to checkouts/selfCheckout, and the
     * holds calls go to holds/suspend, holds/cancel and so on.
     */
    suspend fun requestSelfCheckout(request: V3AccountRequest) = api.accountAction("checkouts", "selfCheckout", request)
    suspend fun requestV3MyHoldsSuspendItems(request: V3AccountRequest) = api.accountAction("holds", "suspend", request)
    /**
     * Uses the same endpoint as the plain suspend call, with ?startDate=…&endDate=… added. The
     * other calls leave both dates null, and Retrofit then omits them.
     */
    suspend fun requestV3MyHoldsSuspendItemsWithDate(request: V3AccountRequest, startDate: String, endDate: String) =
        api.accountAction("holds", "suspend", request, startDate, endDate)
    suspend fun requestV3MyHoldsUnSuspendItems(request: V3AccountRequest) = api.accountAction("holds", "unsuspend", request)
    suspend fun requestV3MyHoldsCancelItems(request: V3AccountRequest) = api.accountAction("holds", "cancel", request)
    suspend fun requestV3MyHoldsModifyPickupLocation(request: V3AccountRequest) = api.accountAction("holds", "pickupLocation", request)
    suspend fun requestV3MyAccountPlaceHold(request: V3AccountRequest) = api.accountAction("holds", "place", request)
    suspend fun requestV3MyCheckoutsRenewItems(request: V3AccountRequest) = api.accountAction("checkouts", "renew", request)
    suspend fun requestV3MyCheckoutsRenewAllItems(request: V3AccountRequest) = api.accountAction("checkouts", "renewAll", request)
    /**
     * Register and retrieve share one body type and one response type, and differ only in the path
     * segment.
     */
    suspend fun requestV3AlertsRegister(request: V3AlertsRequest) = api.alerts("register", request)
    suspend fun requestV3AlertsRetrieve(request: V3AlertsRequest) = api.alerts("retrieve", request)
    /**
     * These post to log/error and log/entry, and no response body is read.
     */
    suspend fun requestV3ErrorLogEntry(request: V3LogRequest) = api.log("error", request)
    suspend fun requestV3LogEntry(request: V3LogRequest) = api.log("entry", request)
    suspend fun requestV3CatalogSearchISBN(request: V3CatalogRequest) = api.catalog("isbn", request)
    /**
     * Sends a GET to catalog/carousels/all here, and to catalog/carousels/home below.
     */
    suspend fun getV3AllCarouselItems() = api.carousels("all")
    suspend fun getV3HomeCarouselItems() = api.carousels("home")
    suspend fun getV3CatalogItemSimilar(request: V3CatalogRequest) = api.catalog("similar", request)
    suspend fun getV3CatalogItemRecommendations(request: V3CatalogRequest) = api.catalog("recommendations", request)
    suspend fun getV3CatalogItemDetails(request: V3CatalogRequest) = api.catalog("details", request)
    suspend fun getV3SearchResults(request: V3CatalogRequest) = api.catalog("search", request)
}

/**
 * Paths carry no leading slash, so they resolve under the base URL's own path.
 */
interface V3Api {
    @POST("config/lastUpdated")
    suspend fun configLastUpdated(@Body request: V3ConfigRequest): V3ConfigLastUpdateResponse

    @POST("config")
    suspend fun config(@Body request: V3ConfigRequest): Response<ResponseBody>

    @POST("account/login")
    suspend fun login(@Body request: V3AccountRequest): V3AccountRequestResponse

    @POST("account/summary")
    suspend fun summary(@Body request: V3AccountRequest): V3AccountSummaryResponse

    /**
     * Retrofit URL-encodes the {list} value before putting it in the path.
     */
    @POST("account/{list}")
    suspend fun accountItems(@Path("list") list: String, @Body request: V3AccountRequest): V3AccountItemsResponse

    /**
     * The query parameters default to null and are left off the URL unless dates are given.
     */
    @POST("{list}/{action}")
    suspend fun accountAction(
        @Path("list") list: String,
        @Path("action") action: String,
        @Body request: V3AccountRequest,
        @Query("startDate") startDate: String? = null,
        @Query("endDate") endDate: String? = null
    ): V3AccountItemsResponse

    @POST("alerts/{action}")
    suspend fun alerts(@Path("action") action: String, @Body request: V3AlertsRequest): V3AlertsResponse

    /**
     * Returns nothing; only success or an exception reaches the caller.
     */
    @POST("log/{kind}")
    suspend fun log(@Path("kind") kind: String, @Body request: V3LogRequest)

    /**
     * This is the only GET, and it sends no body.
     */
    @GET("catalog/carousels/{kind}")
    suspend fun carousels(@Path("kind") kind: String): V3CarouselsResponse

    @POST("catalog/{kind}")
    suspend fun catalog(@Path("kind") kind: String, @Body request: V3CatalogRequest): V3CatalogItemsResponse
}
