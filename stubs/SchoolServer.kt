// Stand-in for the school's server: serves the notifications it holds on 127.0.0.1, keeping each token.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class SchoolServer(val notifications: List<Map<String, String>>) {

    val tokens = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.query.orEmpty()
            val asked = "my_notfs=true" in query
            if (asked) tokens.add(query.substringAfter("new_token=").substringBefore("&"))
            exchange.sendResponseHeaders(if (asked) 200 else 400, 0)
            exchange.responseBody.use { if (asked) it.write(JSONObject(mapOf("data" to notifications)).toString().toByteArray()) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
