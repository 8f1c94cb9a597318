package com.intellij.platform.ijent.impl.proto

import io.grpc.CallOptions
import io.grpc.CallOptions.DEFAULT
import io.grpc.Channel
import io.grpc.Metadata
import io.grpc.MethodDescriptor
import io.grpc.ServerServiceDefinition
import io.grpc.ServerServiceDefinition.builder
import io.grpc.ServiceDescriptor
import io.grpc.Status
import io.grpc.Status.UNIMPLEMENTED
import io.grpc.StatusException
import io.grpc.kotlin.AbstractCoroutineServerImpl
import io.grpc.kotlin.AbstractCoroutineStub
import io.grpc.kotlin.ClientCalls.bidiStreamingRpc
import io.grpc.kotlin.ClientCalls.unaryRpc
import io.grpc.kotlin.ServerCalls.bidiStreamingServerMethodDefinition
import io.grpc.kotlin.ServerCalls.unaryServerMethodDefinition
import io.grpc.kotlin.StubFor
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Holder for Kotlin coroutine-based client and server APIs for ijent_grpc.IjentGrpc.
 */
object IjentGrpcGrpcKt {
  /**
   * Fully qualified service name. It must match the name carried by serviceDescriptor and the
   * prefix of every method name, such as ijent_grpc.IjentGrpc.Canonicalize, because gRPC routes a
   * call by that full method name.
   */
  const val SERVICE_NAME: String = "ijent_grpc.IjentGrpc"

  @JvmStatic
  val serviceDescriptor: ServiceDescriptor
    get() = IjentGrpcGrpc.getServiceDescriptor()

  val canonicalizeMethod: MethodDescriptor<Path, CanonicalizeResult>
    @JvmStatic
    get() = IjentGrpcGrpc.getCanonicalizeMethod()

  /**
   * The Nothing request type here is the message class from this proto package, not
   * kotlin.Nothing. It is spelled out in full because the bare name would resolve to Kotlin's
   * bottom type, which has no instances. An empty request still has to be sent as an instance of
   * that message.
   */
  val getRootDirectoriesMethod: MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing, Paths>
    @JvmStatic
    get() = IjentGrpcGrpc.getGetRootDirectoriesMethod()

  /**
   * Takes the proto package's Nothing message as its request and answers with a single Path.
   */
  val getUserHomeMethod: MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing, Path>
    @JvmStatic
    get() = IjentGrpcGrpc.getGetUserHomeMethod()

  /**
   * Plain listing and listDirectoryWithAttrs share the same request and response message types.
   * The two are told apart only by the method descriptor, so swapping the descriptors would
   * silently change which server handler answers.
   */
  val listDirectoryMethod: MethodDescriptor<ListDirectoryRequest, ListDirectoryResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getListDirectoryMethod()

  /**
   * Same message types as listDirectoryMethod, but a distinct RPC name on the wire.
   */
  val listDirectoryWithAttrsMethod: MethodDescriptor<ListDirectoryRequest, ListDirectoryResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getListDirectoryWithAttrsMethod()

  /**
   * Request and response are both Path messages.
   */
  val makeAbsolutePathMethod: MethodDescriptor<Path, Path>
    @JvmStatic
    get() = IjentGrpcGrpc.getMakeAbsolutePathMethod()

  /**
   * Unary method taking a SameFileRequest and answering with a SameFileResponse.
   */
  val sameFileMethod: MethodDescriptor<SameFileRequest, SameFileResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getSameFileMethod()

  /**
   * Unary method taking a StatRequest and answering with a StatResult.
   */
  val statMethod: MethodDescriptor<StatRequest, StatResult>
    @JvmStatic
    get() = IjentGrpcGrpc.getStatMethod()

  /**
   * Unary method taking a CreateDirectoryRequest and answering with a CreateDirectoryResponse.
   */
  val createDirectoryMethod: MethodDescriptor<CreateDirectoryRequest, CreateDirectoryResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getCreateDirectoryMethod()

  /**
   * Unary method taking a DeleteDirectoryRequest and answering with a DeleteDirectoryResponse.
   */
  val deleteDirectoryMethod: MethodDescriptor<DeleteDirectoryRequest, DeleteDirectoryResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getDeleteDirectoryMethod()

  /**
   * Unary method taking a CopyRequest and answering with a CopyResponse.
   */
  val copyMethod: MethodDescriptor<CopyRequest, CopyResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getCopyMethod()

  /**
   * Unary method taking a CloseFileRequest and answering with a CloseFileResponse.
   */
  val closeFileMethod: MethodDescriptor<CloseFileRequest, CloseFileResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getCloseFileMethod()

  /**
   * Unary method taking an OpenFileRequest and answering with an OpenFileResponse.
   */
  val openFileMethod: MethodDescriptor<OpenFileRequest, OpenFileResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getOpenFileMethod()

  /**
   * Unary method taking a ReadRequest and answering with a ReadResponse. Each read is its own
   * round trip rather than a stream.
   */
  val readMethod: MethodDescriptor<ReadRequest, ReadResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getReadMethod()

  /**
   * Unary method taking a SeekRequest and answering with a SeekResponse.
   */
  val seekMethod: MethodDescriptor<SeekRequest, SeekResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getSeekMethod()

  /**
   * Unary method taking a WriteRequest and answering with a WriteResponse. Each write is its own
   * round trip rather than a stream.
   */
  val writeMethod: MethodDescriptor<WriteRequest, WriteResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getWriteMethod()

  /**
   * Unary method taking a TruncateRequest and answering with a TruncateResponse.
   */
  val truncateMethod: MethodDescriptor<TruncateRequest, TruncateResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getTruncateMethod()

  /**
   * The response is the proto Nothing message, so a successful call carries no data. Success is
   * signalled only by the OK status.
   */
  val killProcessMethod: MethodDescriptor<Pid, com.intellij.platform.ijent.impl.proto.Nothing>
    @JvmStatic
    get() = IjentGrpcGrpc.getKillProcessMethod()

  /**
   * Unary method taking a ResizePtyRequest and answering with a ResizePtyResponse.
   */
  val resizePtyMethod: MethodDescriptor<ResizePtyRequest, ResizePtyResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getResizePtyMethod()

  /**
   * Bidirectional streaming. The stub and the server base class expose it as Flow in and Flow out,
   * not as a suspend call.
   */
  val startProcessMethod: MethodDescriptor<MessageToProcess, MessageFromProcess>
    @JvmStatic
    get() = IjentGrpcGrpc.getStartProcessMethod()

  /**
   * Same shape as killProcessMethod: a Pid in, an empty proto Nothing out, with success carried
   * only by the status.
   */
  val terminateProcessMethod: MethodDescriptor<Pid, com.intellij.platform.ijent.impl.proto.Nothing>
    @JvmStatic
    get() = IjentGrpcGrpc.getTerminateProcessMethod()

  /**
   * Bidirectional streaming method, bound with bidiStreamingServerMethodDefinition.
   */
  val listenOnUnixSocketMethod: MethodDescriptor<ListenOnUnixSocketIn, ListenOnUnixSocketOut>
    @JvmStatic
    get() = IjentGrpcGrpc.getListenOnUnixSocketMethod()

  /**
   * Bidirectional streaming method, bound with bidiStreamingServerMethodDefinition.
   */
  val forwardLocalPortMethod: MethodDescriptor<LocalPortForwardingIn, LocalPortForwardingOut>
    @JvmStatic
    get() = IjentGrpcGrpc.getForwardLocalPortMethod()

  /**
   * Both request and response are the proto Nothing message. The call is useful only for its
   * effect on the server and its status.
   */
  val dropCachesMethod: MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing, com.intellij.platform.ijent.impl.proto.Nothing>
    @JvmStatic
    get() = IjentGrpcGrpc.getDropCachesMethod()

  /**
   * Unary method taking the proto Nothing message and answering with an IjentInfoResponse.
   */
  val ijentInfoMethod: MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing, IjentInfoResponse>
    @JvmStatic
    get() = IjentGrpcGrpc.getIjentInfoMethod()

  /**
   * Unary method taking the proto Nothing message and answering with EnvVariables.
   */
  val loginShellEnvVariablesMethod: MethodDescriptor<com.intellij.platform.ijent.impl.proto.Nothing, EnvVariables>
    @JvmStatic
    get() = IjentGrpcGrpc.getLoginShellEnvVariablesMethod()

  /**
   * A stub for issuing RPCs to a(n) ijent_grpc.IjentGrpc service as suspending coroutines.
   */
  @StubFor(IjentGrpcGrpc::class)
  class IjentGrpcCoroutineStub @JvmOverloads constructor(
    channel: Channel,
    callOptions: CallOptions = DEFAULT,
  ) : AbstractCoroutineStub<IjentGrpcCoroutineStub>(channel, callOptions) {
    // AbstractCoroutineStub calls build when deriving a stub with changed call options, such as a
    // deadline or executor. It must return this same stub type over the given channel and options,
    // or every call on the derived stub would lose the new settings.
    override fun build(channel: Channel, callOptions: CallOptions): IjentGrpcCoroutineStub =
        IjentGrpcCoroutineStub(channel, callOptions)

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun canonicalize(request: Path, headers: Metadata = Metadata()): CanonicalizeResult =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getCanonicalizeMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun getRootDirectories(request: com.intellij.platform.ijent.impl.proto.Nothing, headers: Metadata = Metadata()): Paths =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getGetRootDirectoriesMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun getUserHome(request: com.intellij.platform.ijent.impl.proto.Nothing, headers: Metadata = Metadata()): Path =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getGetUserHomeMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun listDirectory(request: ListDirectoryRequest, headers: Metadata = Metadata()): ListDirectoryResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getListDirectoryMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun listDirectoryWithAttrs(request: ListDirectoryRequest, headers: Metadata = Metadata()): ListDirectoryResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getListDirectoryWithAttrsMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun makeAbsolutePath(request: Path, headers: Metadata = Metadata()): Path =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getMakeAbsolutePathMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun sameFile(request: SameFileRequest, headers: Metadata = Metadata()): SameFileResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getSameFileMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun stat(request: StatRequest, headers: Metadata = Metadata()): StatResult =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getStatMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun createDirectory(request: CreateDirectoryRequest, headers: Metadata = Metadata()): CreateDirectoryResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getCreateDirectoryMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun deleteDirectory(request: DeleteDirectoryRequest, headers: Metadata = Metadata()): DeleteDirectoryResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getDeleteDirectoryMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun copy(request: CopyRequest, headers: Metadata = Metadata()): CopyResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getCopyMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun closeFile(request: CloseFileRequest, headers: Metadata = Metadata()): CloseFileResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getCloseFileMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun openFile(request: OpenFileRequest, headers: Metadata = Metadata()): OpenFileResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getOpenFileMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun read(request: ReadRequest, headers: Metadata = Metadata()): ReadResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getReadMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun seek(request: SeekRequest, headers: Metadata = Metadata()): SeekResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getSeekMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun write(request: WriteRequest, headers: Metadata = Metadata()): WriteResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getWriteMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun truncate(request: TruncateRequest, headers: Metadata = Metadata()): TruncateResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getTruncateMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun killProcess(request: Pid, headers: Metadata = Metadata()): com.intellij.platform.ijent.impl.proto.Nothing =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getKillProcessMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun resizePty(request: ResizePtyRequest, headers: Metadata = Metadata()): ResizePtyResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getResizePtyMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Returns a [`Flow`][Flow] that, when collected, executes this RPC and emits responses
     * from the server as they arrive.  That flow finishes normally if the server closes its
     * response stream with [`Status.OK`][Status], and fails by throwing a [StatusException]
     * otherwise.  If collecting the flow downstream fails exceptionally (including via
     * cancellation), the RPC is cancelled with that exception as a cause.
     *
     * @param requests A [`Flow`][Flow] of request messages from the client.  The collection of the
     * flow is a best effort: it may attempt to prevent the call from being processed by the
     * server while it is still being emitted.  For example: if the request `Flow` is backed by a
     * blocking RPC, collecting it may block waiting for response, but that block may be
     * interrupted (via cancellation) if the response has already arrived (probably with an error,
     * because the server will not process the call further, since it is given at most one request
     * (or [`Iterator`][Iterator]) per call).
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return A flow that, when collected, emits the responses from the server.
     */
    fun startProcess(requests: Flow<MessageToProcess>, headers: Metadata = Metadata()): Flow<MessageFromProcess> =
      bidiStreamingRpc(
        channel,
        IjentGrpcGrpc.getStartProcessMethod(),
        requests,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun terminateProcess(request: Pid, headers: Metadata = Metadata()): com.intellij.platform.ijent.impl.proto.Nothing =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getTerminateProcessMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Returns a [`Flow`][Flow] that, when collected, executes this RPC and emits responses
     * from the server as they arrive.  That flow finishes normally if the server closes its
     * response stream with [`Status.OK`][Status], and fails by throwing a [StatusException]
     * otherwise.  If collecting the flow downstream fails exceptionally (including via
     * cancellation), the RPC is cancelled with that exception as a cause.
     *
     * @param requests A [`Flow`][Flow] of request messages from the client.  The collection of the
     * flow is a best effort: it may attempt to prevent the call from being processed by the
     * server while it is still being emitted.  For example: if the request `Flow` is backed by a
     * blocking RPC, collecting it may block waiting for response, but that block may be
     * interrupted (via cancellation) if the response has already arrived (probably with an error,
     * because the server will not process the call further, since it is given at most one request
     * (or [`Iterator`][Iterator]) per call).
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return A flow that, when collected, emits the responses from the server.
     */
    fun listenOnUnixSocket(requests: Flow<ListenOnUnixSocketIn>, headers: Metadata = Metadata()): Flow<ListenOnUnixSocketOut> =
      bidiStreamingRpc(
        channel,
        IjentGrpcGrpc.getListenOnUnixSocketMethod(),
        requests,
        callOptions,
        headers
      )

    /**
     * Returns a [`Flow`][Flow] that, when collected, executes this RPC and emits responses
     * from the server as they arrive.  That flow finishes normally if the server closes its
     * response stream with [`Status.OK`][Status], and fails by throwing a [StatusException]
     * otherwise.  If collecting the flow downstream fails exceptionally (including via
     * cancellation), the RPC is cancelled with that exception as a cause.
     *
     * @param requests A [`Flow`][Flow] of request messages from the client.  The collection of the
     * flow is a best effort: it may attempt to prevent the call from being processed by the
     * server while it is still being emitted.  For example: if the request `Flow` is backed by a
     * blocking RPC, collecting it may block waiting for response, but that block may be
     * interrupted (via cancellation) if the response has already arrived (probably with an error,
     * because the server will not process the call further, since it is given at most one request
     * (or [`Iterator`][Iterator]) per call).
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return A flow that, when collected, emits the responses from the server.
     */
    fun forwardLocalPort(requests: Flow<LocalPortForwardingIn>, headers: Metadata = Metadata()): Flow<LocalPortForwardingOut> =
      bidiStreamingRpc(
        channel,
        IjentGrpcGrpc.getForwardLocalPortMethod(),
        requests,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun dropCaches(request: com.intellij.platform.ijent.impl.proto.Nothing, headers: Metadata = Metadata()): com.intellij.platform.ijent.impl.proto.Nothing =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getDropCachesMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun ijentInfo(request: com.intellij.platform.ijent.impl.proto.Nothing, headers: Metadata = Metadata()): IjentInfoResponse =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getIjentInfoMethod(),
        request,
        callOptions,
        headers
      )

    /**
     * Executes this RPC and returns the response message, suspending until the RPC completes
     * with [`Status.OK`][Status].  If the RPC completes with another status, a corresponding
     * [StatusException] is thrown.  If this coroutine is cancelled, the RPC is also cancelled
     * with the corresponding exception as a cause.
     *
     * @param request The request message to send to the server.
     *
     * @param headers Metadata to attach to the request.  Most users will not need this.
     *
     * @return The single response from the server.
     */
    suspend fun loginShellEnvVariables(request: com.intellij.platform.ijent.impl.proto.Nothing, headers: Metadata = Metadata()): EnvVariables =
      unaryRpc(
        channel,
        IjentGrpcGrpc.getLoginShellEnvVariablesMethod(),
        request,
        callOptions,
        headers
      )
  }

  /**
   * Skeletal implementation of the ijent_grpc.IjentGrpc service based on Kotlin coroutines.
   */
  abstract class IjentGrpcCoroutineImplBase(
    coroutineContext: CoroutineContext = EmptyCoroutineContext,
  ) : AbstractCoroutineServerImpl(coroutineContext) {
    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.Canonicalize.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun canonicalize(request: Path): CanonicalizeResult = throw
        /**
         * The default body fails the call with UNIMPLEMENTED rather than returning an empty
         * message. A server subclass that does not override a method therefore makes a client's
         * suspending call throw StatusException instead of receiving default values. The same
         * holds for every method below.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Canonicalize is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.GetRootDirectories.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun getRootDirectories(request: com.intellij.platform.ijent.impl.proto.Nothing): Paths = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.GetRootDirectories is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.GetUserHome.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun getUserHome(request: com.intellij.platform.ijent.impl.proto.Nothing): Path = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.GetUserHome is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.ListDirectory.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun listDirectory(request: ListDirectoryRequest): ListDirectoryResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED, independently of
         * listDirectoryWithAttrs.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ListDirectory is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.ListDirectoryWithAttrs.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun listDirectoryWithAttrs(request: ListDirectoryRequest): ListDirectoryResponse = throw
        /**
         * Must be overridden separately from listDirectory. Overriding only one leaves the other
         * answering UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ListDirectoryWithAttrs is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.MakeAbsolutePath.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun makeAbsolutePath(request: Path): Path = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.MakeAbsolutePath is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.SameFile.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun sameFile(request: SameFileRequest): SameFileResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.SameFile is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.Stat.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun stat(request: StatRequest): StatResult = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Stat is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.CreateDirectory.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun createDirectory(request: CreateDirectoryRequest): CreateDirectoryResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CreateDirectory is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.DeleteDirectory.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun deleteDirectory(request: DeleteDirectoryRequest): DeleteDirectoryResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.DeleteDirectory is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.Copy.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun copy(request: CopyRequest): CopyResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Copy is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.CloseFile.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun closeFile(request: CloseFileRequest): CloseFileResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.CloseFile is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.OpenFile.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun openFile(request: OpenFileRequest): OpenFileResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.OpenFile is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.Read.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun read(request: ReadRequest): ReadResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Read is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.Seek.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun seek(request: SeekRequest): SeekResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Seek is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.Write.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun write(request: WriteRequest): WriteResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Write is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.Truncate.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun truncate(request: TruncateRequest): TruncateResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.Truncate is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.KillProcess.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun killProcess(request: Pid): com.intellij.platform.ijent.impl.proto.Nothing = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED. An override must still
         * return a proto Nothing instance, because a Kotlin function cannot return an empty value
         * here.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.KillProcess is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.ResizePty.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun resizePty(request: ResizePtyRequest): ResizePtyResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ResizePty is unimplemented"))

    /**
     * Returns a [`Flow`][Flow] of responses to an RPC for ijent_grpc.IjentGrpc.StartProcess.
     *
     * If creating or collecting the returned flow fails with a [StatusException], the RPC
     * will fail with the corresponding [Status].  If it fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail with status
     * `Status.CANCELLED`.  If creating
     * or collecting the returned flow fails for any other reason, the RPC will fail with
     * `Status.UNKNOWN` with the exception as a cause.
     *
     * @param requests A [`Flow`][Flow] of requests from the client.  This flow can be
     * collected only once and throws [java.lang.IllegalStateException] on attempts to collect
     * it more than once.
     */
    open fun startProcess(requests: Flow<MessageToProcess>): Flow<MessageFromProcess> = throw
        /**
         * This is not a suspend function, so the exception is thrown while the response flow is
         * being created, before any request is read. Per the contract above, that failure is
         * reported to the client as the UNIMPLEMENTED status. The same applies to the other
         * streaming methods.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.StartProcess is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.TerminateProcess.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun terminateProcess(request: Pid): com.intellij.platform.ijent.impl.proto.Nothing = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.TerminateProcess is unimplemented"))

    /**
     * Returns a [`Flow`][Flow] of responses to an RPC for ijent_grpc.IjentGrpc.ListenOnUnixSocket.
     *
     * If creating or collecting the returned flow fails with a [StatusException], the RPC
     * will fail with the corresponding [Status].  If it fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail with status
     * `Status.CANCELLED`.  If creating
     * or collecting the returned flow fails for any other reason, the RPC will fail with
     * `Status.UNKNOWN` with the exception as a cause.
     *
     * @param requests A [`Flow`][Flow] of requests from the client.  This flow can be
     * collected only once and throws [java.lang.IllegalStateException] on attempts to collect
     * it more than once.
     */
    open fun listenOnUnixSocket(requests: Flow<ListenOnUnixSocketIn>): Flow<ListenOnUnixSocketOut> = throw
        /**
         * Thrown when the response flow is created, so the client's response flow fails with
         * UNIMPLEMENTED before any message is exchanged.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ListenOnUnixSocket is unimplemented"))

    /**
     * Returns a [`Flow`][Flow] of responses to an RPC for ijent_grpc.IjentGrpc.ForwardLocalPort.
     *
     * If creating or collecting the returned flow fails with a [StatusException], the RPC
     * will fail with the corresponding [Status].  If it fails with a
     * [java.util.concurrent.CancellationException], the RPC will fail with status
     * `Status.CANCELLED`.  If creating
     * or collecting the returned flow fails for any other reason, the RPC will fail with
     * `Status.UNKNOWN` with the exception as a cause.
     *
     * @param requests A [`Flow`][Flow] of requests from the client.  This flow can be
     * collected only once and throws [java.lang.IllegalStateException] on attempts to collect
     * it more than once.
     */
    open fun forwardLocalPort(requests: Flow<LocalPortForwardingIn>): Flow<LocalPortForwardingOut> = throw
        /**
         * Thrown when the response flow is created, so the client's response flow fails with
         * UNIMPLEMENTED before any message is exchanged.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.ForwardLocalPort is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.DropCaches.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun dropCaches(request: com.intellij.platform.ijent.impl.proto.Nothing): com.intellij.platform.ijent.impl.proto.Nothing = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.DropCaches is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.IjentInfo.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun ijentInfo(request: com.intellij.platform.ijent.impl.proto.Nothing): IjentInfoResponse = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.IjentInfo is unimplemented"))

    /**
     * Returns the response to an RPC for ijent_grpc.IjentGrpc.LoginShellEnvVariables.
     *
     * If this method fails with a [StatusException], the RPC will fail with the corresponding
     * [Status].  If this method fails with a [java.util.concurrent.CancellationException], the RPC
     * will fail
     * with status `Status.CANCELLED`.  If this method fails for any other reason, the RPC will
     * fail with `Status.UNKNOWN` with the exception as a cause.
     *
     * @param request The request from the client.
     */
    open suspend fun loginShellEnvVariables(request: com.intellij.platform.ijent.impl.proto.Nothing): EnvVariables = throw
        /**
         * Without an override, a client call fails with UNIMPLEMENTED.
         */
        StatusException(UNIMPLEMENTED.withDescription("Method ijent_grpc.IjentGrpc.LoginShellEnvVariables is unimplemented"))

    /**
     * Every method in the service descriptor is registered here exactly once. grpc-java's
     * ServerServiceDefinition builder rejects both a duplicate registration and a descriptor
     * method left without a handler, so adding an RPC to the service means adding a matching
     * addMethod call. Each handler runs in this.context, the coroutine context passed to the
     * constructor (EmptyCoroutineContext by default). The method is final so subclasses change
     * behaviour only by overriding the individual RPC methods, never the wiring. Unary RPCs use
     * unaryServerMethodDefinition. StartProcess, ListenOnUnixSocket and ForwardLocalPort use
     * bidiStreamingServerMethodDefinition, so their method types must stay bidirectional streaming
     * in the descriptor.
     */
    final override fun bindService(): ServerServiceDefinition =
        builder(IjentGrpcGrpc.getServiceDescriptor())
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getCanonicalizeMethod(),
          implementation = ::canonicalize
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getGetRootDirectoriesMethod(),
          implementation = ::getRootDirectories
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getGetUserHomeMethod(),
          implementation = ::getUserHome
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getListDirectoryMethod(),
          implementation = ::listDirectory
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getListDirectoryWithAttrsMethod(),
          implementation = ::listDirectoryWithAttrs
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getMakeAbsolutePathMethod(),
          implementation = ::makeAbsolutePath
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getSameFileMethod(),
          implementation = ::sameFile
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getStatMethod(),
          implementation = ::stat
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getCreateDirectoryMethod(),
          implementation = ::createDirectory
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getDeleteDirectoryMethod(),
          implementation = ::deleteDirectory
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getCopyMethod(),
          implementation = ::copy
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getCloseFileMethod(),
          implementation = ::closeFile
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getOpenFileMethod(),
          implementation = ::openFile
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getReadMethod(),
          implementation = ::read
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getSeekMethod(),
          implementation = ::seek
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getWriteMethod(),
          implementation = ::write
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getTruncateMethod(),
          implementation = ::truncate
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getKillProcessMethod(),
          implementation = ::killProcess
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getResizePtyMethod(),
          implementation = ::resizePty
        )
      )
      .addMethod(
        bidiStreamingServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getStartProcessMethod(),
          implementation = ::startProcess
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getTerminateProcessMethod(),
          implementation = ::terminateProcess
        )
      )
      .addMethod(
        bidiStreamingServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getListenOnUnixSocketMethod(),
          implementation = ::listenOnUnixSocket
        )
      )
      .addMethod(
        bidiStreamingServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getForwardLocalPortMethod(),
          implementation = ::forwardLocalPort
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getDropCachesMethod(),
          implementation = ::dropCaches
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getIjentInfoMethod(),
          implementation = ::ijentInfo
        )
      )
      .addMethod(
        unaryServerMethodDefinition(
          context = this.context,
          descriptor = IjentGrpcGrpc.getLoginShellEnvVariablesMethod(),
          implementation = ::loginShellEnvVariables
        )
      ).build()
  }
}
