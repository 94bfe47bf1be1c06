/*
 * Answers the app's HTTPS calls from one in-memory StandInData. start() replaces that data set and
 * makes the JVM trust the held certificate, then route() picks a handler by method and path. The
 * config, alerts, logging, catalog and account handlers read data's lists, and some change them in
 * place. Later calls and tests see each change until the next start().
 */
package com.pritetor.capiramobilev3.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.time.LocalDate

/*
 * Stand-in for the library's server, which can't be had here: HTTPS on 127.0.0.1:8443 (its certificate goes in the
 * JVM trust store that start() names, so the app's plain OkHttpClient trusts it), serving the app's calls from a
 * small data set of its own that they read and change; tests read or change it through LibraryStandIn.data.
 */

object LibraryStandIn {
    const val PORT = 8443

    data class Library(val libcode: String, val name: String)

    /** A fine, checkout, hold or reading-history entry; pickupLocation (holds) stays on the server. */
    data class Item(
        val id: String,
        val title: String,
        var amount: Double? = null,
        var date: String? = null,
        var status: String? = null,
        @Transient var pickupLocation: String? = null
    )

    data class Alert(val hash: String?, val title: String, val message: String)

    data class Patron(
        val barcode: String,
        var pin: String,
        var name: String,
        var expirationDate: String,
        val fines: MutableList<Item> = mutableListOf(),
        val checkouts: MutableList<Item> = mutableListOf(),
        val holds: MutableList<Item> = mutableListOf(),
        val history: MutableList<Item> = mutableListOf(),
        val alerts: MutableList<Alert> = mutableListOf()
    )

    data class CatalogItem(val id: String, val title: String, val author: String, @Transient val isbn: String)

    data class Carousel(val id: String, val title: String, var home: Boolean, val itemIds: MutableList<String>)

    data class Device(val uuid: String, var appToken: String, var topicIds: MutableList<String>)

    data class LogEntry(val message: String, val uuid: String?)

    class StandInData {
        var configLastUpdated = 2
        val libraries = mutableListOf(Library("main", "Main Library"), Library("branch", "Branch Library"))
        var firebaseDisableAnalyticsReporting = false
        var currencyCode = "USD"
        var primaryColor = "#1565C0"
        var displayCarousel = true
        var displayMoreCarousels = true
        var displaySearchBar = true

        private val today = LocalDate.now()
        val patrons = mutableListOf(
            Patron(
                "1001", "1234", "Ada Reader", "2027-06-01",
                fines = mutableListOf(Item("f1", "Late return: Emma", amount = 2.50), Item("f2", "Damaged cover", amount = 0.75)),
                checkouts = mutableListOf(
                    Item("c12", "Moby Dick", date = today.plusDays(7).toString(), status = "checked out"),
                    Item("c9", "Foundation", date = today.plusDays(3).toString(), status = "checked out")
                ),
                holds = mutableListOf(
                    Item("c8", "Dune", status = "active", pickupLocation = "main"),
                    Item("c11", "Persuasion", status = "in transit", pickupLocation = "branch")
                ),
                history = mutableListOf(Item("c1", "The Secret Garden", date = "2024-03-02"), Item("c10", "Emma", date = "2024-05-11")),
                alerts = mutableListOf(Alert("a-1001-1", "Item due soon", "Moby Dick is due soon."), Alert(null, "Welcome", "Welcome to the library app."))
            ),
            Patron(
                "1002", "5678", "Ben Borrower", "2026-12-31",
                checkouts = mutableListOf(Item("c7", "City Garden", date = today.plusDays(10).toString(), status = "checked out"))
            )
        )

        val catalog = mutableListOf(
            CatalogItem("c1", "The Secret Garden", "Frances Hodgson Burnett", "9780000000011"),
            CatalogItem("c2", "Garden Birds", "Mary Wren", "9780000000028"),
            CatalogItem("c3", "The Winter Garden", "Tom Frost", "9780000000035"),
            CatalogItem("c4", "Kitchen Garden Basics", "Mary Wren", "9780000000042"),
            CatalogItem("c5", "Roses", "Lily Gardener", "9780000000059"),
            CatalogItem("c6", "Garden Paths", "Tom Frost", "9780000000066"),
            CatalogItem("c7", "City Garden", "Ana Stone", "9780000000073"),
            CatalogItem("c8", "Dune", "Frank Herbert", "9780000000080"),
            CatalogItem("c9", "Foundation", "Isaac Asimov", "9780000000097"),
            CatalogItem("c10", "Emma", "Jane Austen", "9780000000103"),
            CatalogItem("c11", "Persuasion", "Jane Austen", "9780000000110"),
            CatalogItem("c12", "Moby Dick", "Herman Melville", "9780000000127")
        )

        val carousels = mutableListOf(
            Carousel("new", "New Arrivals", true, mutableListOf("c1", "c2", "c8", "c9", "c3")),
            Carousel("popular", "Popular", true, mutableListOf("c8", "c10", "c4", "c12")),
            Carousel("classics", "Classics", false, mutableListOf("c10", "c11", "c12", "c1", "c8", "c9"))
        )

        val devices = mutableMapOf<String, Device>()
        val defaultTopics = mutableListOf("general")
        val scheduledAlerts = mutableMapOf("events" to mutableListOf(Alert("e-1", "Book sale", "Book sale on Saturday.")))
        val errorLog = mutableListOf<LogEntry>()
        val log = mutableListOf<LogEntry>()
    }

    /** The data set of the server last started. */
    var data = StandInData()

    private val gson = GsonBuilder().serializeNulls().create()

    private val certificate: HeldCertificate = HeldCertificate.Builder()
        .commonName("localhost")
        .addSubjectAlternativeName("localhost")
        .addSubjectAlternativeName("127.0.0.1")
        .build()

    fun start(): MockWebServer {
        data = StandInData()
        val trustStore = File.createTempFile("stand-in", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("stand-in", certificate.certificate)
            trustStore.outputStream().use { store(it, "changeit".toCharArray()) }
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val server = MockWebServer()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            // Requests are handled one at a time under a lock on the object, since handlers change
            // data's mutable lists in place.
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(LibraryStandIn) { route(request) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), PORT)
        return server
    }

    private fun json(body: Any, code: Int = 200) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun notFound() = MockResponse().setResponseCode(404)

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.strings(name: String): List<String> =
        get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()

    private fun JsonObject.obj(name: String): JsonObject = get(name)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    private fun catalogItem(id: String) = data.catalog.find { it.id == id }

    private fun itemsOf(carousel: Carousel) = carousel.itemIds.mapNotNull(::catalogItem)

    private fun carousels(list: List<Carousel>, max: Int) =
        json(mapOf("carousels" to list.map { mapOf("id" to it.id, "title" to it.title, "items" to itemsOf(it).take(max)) }))

    private fun route(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return notFound()
        val path = url.encodedPath.removePrefix("/")
        // Only the two carousel paths answer GET: home sends each home carousel whole, while all
        // caps each carousel at 3 items, so Classics' 6 ids give its first 3.
        if (request.method == "GET") return when (path) {
            "catalog/carousels/home" -> carousels(data.carousels.filter { it.home }, Int.MAX_VALUE)
            "catalog/carousels/all" -> carousels(data.carousels, 3)
            else -> notFound()
        }
        if (request.method != "POST") return notFound()
        val text = request.body.clone().readUtf8()
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        return when {
            path == "config/lastUpdated" -> json(mapOf("lastUpdated" to data.configLastUpdated))
            path == "config" -> config(body)
            path == "alerts/register" || path == "alerts/retrieve" -> alerts(path, body)
            path == "log/error" || path == "log/entry" -> {
                (if (path == "log/error") data.errorLog else data.log).add(LogEntry(body.str("message").orEmpty(), body.str("uuid")))
                json(JsonObject())
            }
            path.startsWith("catalog/") -> catalog(path.removePrefix("catalog/"), body)
            path.substringBefore("/") in listOf("account", "checkouts", "holds") -> account(path, body, url)
            else -> notFound()
        }
    }

    private fun config(body: JsonObject): MockResponse {
        val d = data
        // An unknown libCode gives 404; sortedBy puts the matching library first (false sorts
        // before true), and the others keep their order.
        val lib = d.libraries.find { it.libcode == body.str("libCode") } ?: return notFound()
        return json(
            mapOf(
                "appCode" to "capira",
                "apiHost" to "127.0.0.1:$PORT",
                "lastUpdated" to d.configLastUpdated,
                "libraries" to d.libraries.sortedBy { it != lib },
                "libraryConfiguration" to mapOf(
                    "screenConfig" to mapOf(
                        "system" to mapOf(
                            "firebaseDisableAnalyticsReporting" to "${d.firebaseDisableAnalyticsReporting}",
                            "systemCurrencyCode" to d.currencyCode, "primaryColor" to d.primaryColor
                        ),
                        "home" to mapOf(
                            "displayCarousel" to "${d.displayCarousel}", "displayMoreCarousels" to "${d.displayMoreCarousels}",
                            "displaySearchBar" to "${d.displaySearchBar}"
                        ),
                        "digitalCardInformation" to mapOf("directions" to "Show this card at the desk.", "barcodeFormat" to "CODE_128")
                    ),
                    "customScreens" to listOf(mapOf("id" to "home", "title" to "Home", "isFirstScreen" to "true"))
                )
            )
        )
    }

    private fun alerts(path: String, body: JsonObject): MockResponse {
        val info = body.obj("deviceInfo")
        val uuid = info.str("uuid").orEmpty()
        if (path == "alerts/retrieve") {
            val topics = data.devices[uuid]?.topicIds.orEmpty()
            return json(mapOf("alerts" to topics.flatMap { data.scheduledAlerts[it].orEmpty() }))
        }
        val sent = info.strings("topicIds")
        val newDevice = body.get("newDevice")?.takeUnless { it.isJsonNull }?.asBoolean ?: false
        // A new device or an empty topic list gets a copy of defaultTopics; a repeated uuid
        // replaces the stored device.
        val topics = (if (newDevice || sent.isEmpty()) data.defaultTopics else sent).toMutableList()
        data.devices[uuid] = Device(uuid, info.str("appToken").orEmpty(), topics)
        return json(mapOf("topicIds" to topics))
    }

    private fun account(path: String, body: JsonObject, url: HttpUrl): MockResponse {
        val params = body.obj("parameters")
        // A login with an unknown barcode or a wrong PIN still answers 200 with a null patron;
        // every other account, checkout or hold call then gives 401.
        val patron = data.patrons.find { it.barcode == params.str("barcode") && it.pin == params.str("password") }
        if (path == "account/login") {
            val found = patron?.let { mapOf("name" to it.name, "barcode" to it.barcode, "expirationDate" to it.expirationDate) }
            return json(mapOf("responseData" to mapOf("patron" to found)))
        }
        if (patron == null) return MockResponse().setResponseCode(401)
        val action = path.substringAfter("/")
        if (path.startsWith("account/")) {
            if (action == "summary") return json(mapOf("summaryResponseData" to mapOf("alerts" to patron.alerts)))
            val lists = mapOf("fines" to patron.fines, "checkouts" to patron.checkouts, "holds" to patron.holds, "readingHistory" to patron.history)
            return lists[action]?.let { json(mapOf("items" to it)) } ?: notFound()
        }
        val ids = body.strings("itemIds")
        val pickup = body.str("pickupLocation")
        val due = LocalDate.now().plusDays(21).toString()
        val items = when (path) {
            "checkouts/renew", "checkouts/renewAll" -> patron.checkouts.onEach {
                // A renewal moves each chosen due date 14 days later, so one due in 7 days becomes
                // due in 21; an entry with no date stays null.
                if (action == "renewAll" || it.id in ids) it.date = it.date?.let { d -> LocalDate.parse(d).plusDays(14).toString() }
            }
            "checkouts/selfCheckout" -> patron.checkouts.apply {
                ids.mapNotNull(::catalogItem).forEach { add(Item(it.id, it.title, date = due, status = "checked out")) }
            }
            "holds/suspend" -> patron.holds.onEach {
                if (it.id in ids) it.status = url.queryParameter("endDate")?.let { end -> "suspended until $end" } ?: "suspended"
            }
            "holds/unsuspend" -> patron.holds.onEach { if (it.id in ids) it.status = "active" }
            "holds/cancel" -> patron.holds.apply { removeAll { it.id in ids } }
            "holds/pickupLocation" -> patron.holds.onEach { if (it.id in ids) it.pickupLocation = pickup }
            "holds/place" -> patron.holds.apply {
                ids.mapNotNull(::catalogItem).forEach { add(Item(it.id, it.title, status = "active", pickupLocation = pickup)) }
            }
            else -> return notFound()
        }
        return json(mapOf("message" to "Done: $action", "items" to items))
    }

    private fun catalog(kind: String, body: JsonObject): MockResponse {
        val item = body.str("itemId")?.let(::catalogItem)
        val found = when (kind) {
            "search" -> return search(body)
            "isbn" -> data.catalog.filter { it.isbn == body.str("isbn") }
            "details" -> listOfNotNull(item)
            "similar" -> data.catalog.filter { item != null && it.author == item.author && it.id != item.id }
            "recommendations" -> data.carousels.filter { item != null && item.id in it.itemIds }
                .flatMap { it.itemIds }.distinct().filter { it != item?.id }.mapNotNull(::catalogItem)
            else -> return notFound()
        }
        return json(mapOf("items" to found, "total" to found.size))
    }

    /** A carousel's items come whole on page 1; a term matches title or author, in pages of 5. */
    private fun search(body: JsonObject): MockResponse {
        val page = body.get("page")?.takeUnless { it.isJsonNull }?.asInt ?: 1
        body.str("carouselId")?.let { id ->
            val all = data.carousels.find { it.id == id }?.let(::itemsOf).orEmpty()
            val items: List<CatalogItem> = if (page <= 1) all else emptyList()
            return json(mapOf("items" to items, "total" to all.size))
        }
        val term = body.str("term").orEmpty().trim()
        val matches = if (term.isEmpty()) emptyList<CatalogItem>()
        else data.catalog.filter { it.title.contains(term, true) || it.author.contains(term, true) }
        // Seven matches on page 2 drop 5 and return 2, with total still 7; page 0 or lower counts
        // as page 1.
        return json(mapOf("items" to matches.drop((page - 1).coerceAtLeast(0) * 5).take(5), "total" to matches.size))
    }
}
