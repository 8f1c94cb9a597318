// Stand-in for the platform's client socket connection: requests written to and responses read from a TCP socket on
// this machine (the first of several ports that answers), each response handed to the handler of its request or of its class.
package com.intellij.util.io.socketConnection

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

abstract class AbstractRequest {
  /** Given by the connection when the request is sent. */
  var id: Int = 0
}

abstract class AbstractResponse

/** A response that answers the request of [getRequestId]. */
interface ResponseToRequest {
  fun getRequestId(): Int
}

abstract class AbstractResponseHandler<R : AbstractResponse> {
  abstract fun processResponse(response: R)
}

abstract class AbstractResponseToRequestHandler<R : AbstractResponse> {
  /** True when this was the request's last response. */
  abstract fun processResponse(response: R): Boolean
}

interface RequestWriter<R : AbstractRequest> {
  @Throws(IOException::class)
  fun writeRequest(request: R)
}

interface ResponseReader<R : AbstractResponse> {
  /** The next response, null at the end of the stream. */
  @Throws(IOException::class)
  fun readResponse(): R?
}

interface RequestResponseExternalizerFactory<Request : AbstractRequest, Response : AbstractResponse> {
  @Throws(IOException::class)
  fun createRequestWriter(outputStream: OutputStream): RequestWriter<Request>

  @Throws(IOException::class)
  fun createResponseReader(inputStream: InputStream): ResponseReader<Response>
}

enum class ConnectionStatus(val statusText: String) {
  NOT_CONNECTED("Not connected"), WAITING_FOR_CONNECTION("Waiting for connection"), CONNECTED("Connected"),
  DISCONNECTED("Disconnected"), CONNECTION_FAILED("Connection failed")
}

fun interface SocketConnectionListener {
  fun statusChanged(status: ConnectionStatus)
}

interface ClientSocketConnection<Request : AbstractRequest, Response : AbstractResponse> {
  val port: Int
  val status: ConnectionStatus
  val statusMessage: String
  val isStopping: Boolean

  @Throws(IOException::class)
  fun open()

  /** Tries to connect again and again in the background, until connected or closed. */
  fun startPolling()
  fun close()
  fun sendRequest(request: Request)
  fun <R : Response> sendRequest(request: Request, handler: AbstractResponseToRequestHandler<R>?)

  /** As [sendRequest]; [onTimeout] runs when the request is not answered within [timeout] ms. */
  fun <R : Response> sendRequest(request: Request, handler: AbstractResponseToRequestHandler<R>?, timeout: Int, onTimeout: Runnable)
  fun <R : Response> registerHandler(responseClass: Class<R>, handler: AbstractResponseHandler<R>)
  fun addListener(listener: SocketConnectionListener, parentDisposable: Disposable)
}

object SocketConnectionFactory {
  /** A connection to [host] (this machine when null) on the first of the [portsNumberToTry] ports from [initialPort] that answers. */
  @JvmStatic
  fun <Request : AbstractRequest, Response : AbstractResponse> createConnection(
    host: String?, initialPort: Int, portsNumberToTry: Int, factory: RequestResponseExternalizerFactory<Request, Response>,
  ): ClientSocketConnection<Request, Response> = ClientSocketConnectionImpl(host, initialPort, portsNumberToTry, factory)
}

private class ClientSocketConnectionImpl<Request : AbstractRequest, Response : AbstractResponse>(
  private val host: String?, private val initialPort: Int, private val portsNumberToTry: Int,
  private val factory: RequestResponseExternalizerFactory<Request, Response>,
) : ClientSocketConnection<Request, Response> {
  private val nextId = AtomicInteger()
  private val requestHandlers = ConcurrentHashMap<Int, AbstractResponseToRequestHandler<*>>()
  private val classHandlers = CopyOnWriteArrayList<Pair<Class<*>, AbstractResponseHandler<*>>>()
  private val listeners = CopyOnWriteArrayList<SocketConnectionListener>()
  @Volatile private var socket: Socket? = null
  @Volatile private var writer: RequestWriter<Request>? = null
  @Volatile private var closed = false

  override var port: Int = -1
    private set
  @Volatile override var status: ConnectionStatus = ConnectionStatus.NOT_CONNECTED
    private set(value) {
      field = value
      listeners.forEach { it.statusChanged(value) }
    }
  override val statusMessage: String get() = status.statusText
  override val isStopping: Boolean get() = closed

  override fun open() {
    status = ConnectionStatus.WAITING_FOR_CONNECTION
    var failure = IOException("no port to try")
    for (candidate in initialPort until initialPort + portsNumberToTry) {
      try {
        connect(Socket(host?.let(InetAddress::getByName) ?: InetAddress.getLoopbackAddress(), candidate), candidate)
        return
      }
      catch (e: IOException) {
        failure = e
      }
    }
    status = ConnectionStatus.CONNECTION_FAILED
    throw failure
  }

  private fun connect(connected: Socket, connectedPort: Int) {
    socket = connected
    port = connectedPort
    writer = factory.createRequestWriter(connected.getOutputStream())
    val reader = factory.createResponseReader(connected.getInputStream())
    status = ConnectionStatus.CONNECTED
    Thread({ readResponses(reader) }, "socket connection reader").apply { isDaemon = true; start() }
  }

  private fun readResponses(reader: ResponseReader<Response>) {
    try {
      while (true) dispatch(reader.readResponse() ?: break)
    }
    catch (_: IOException) {
    }
    if (!closed) close()
  }

  @Suppress("UNCHECKED_CAST")
  private fun dispatch(response: Response) {
    if (response is ResponseToRequest) {
      val handler = requestHandlers[response.getRequestId()] as AbstractResponseToRequestHandler<Response>?
      if (handler != null) {
        if (handler.processResponse(response)) requestHandlers.remove(response.getRequestId())
        return
      }
    }
    classHandlers.filter { it.first.isInstance(response) }.forEach { (it.second as AbstractResponseHandler<Response>).processResponse(response) }
  }

  override fun startPolling() {
    Thread({
      while (!closed && status != ConnectionStatus.CONNECTED) {
        try {
          open()
        }
        catch (_: IOException) {
          Thread.sleep(500)
        }
      }
    }, "socket connection polling").apply { isDaemon = true; start() }
  }

  override fun close() {
    closed = true
    runCatching { socket?.close() }
    status = ConnectionStatus.DISCONNECTED
  }

  override fun sendRequest(request: Request) = sendRequest<Response>(request, null)

  override fun <R : Response> sendRequest(request: Request, handler: AbstractResponseToRequestHandler<R>?) {
    request.id = nextId.incrementAndGet()
    if (handler != null) requestHandlers[request.id] = handler
    try {
      writer?.writeRequest(request) ?: throw IOException("not connected")
    }
    catch (e: IOException) {
      requestHandlers.remove(request.id)
      status = ConnectionStatus.DISCONNECTED
    }
  }

  override fun <R : Response> sendRequest(request: Request, handler: AbstractResponseToRequestHandler<R>?, timeout: Int, onTimeout: Runnable) {
    sendRequest(request, handler)
    val id = request.id
    Thread({
      Thread.sleep(timeout.toLong())
      if (handler == null || requestHandlers.remove(id) != null) onTimeout.run()
    }, "socket request timeout").apply { isDaemon = true; start() }
  }

  override fun <R : Response> registerHandler(responseClass: Class<R>, handler: AbstractResponseHandler<R>) {
    classHandlers += responseClass to handler
  }

  override fun addListener(listener: SocketConnectionListener, parentDisposable: Disposable) {
    listeners += listener
    Disposer.register(parentDisposable, Disposable { listeners.remove(listener) })
  }
}
