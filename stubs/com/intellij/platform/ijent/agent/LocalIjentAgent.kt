// Stand-in for the IJent agent: serves the IjentGrpc service on loopback and does the work on this machine.
package com.intellij.platform.ijent.agent

import com.google.protobuf.ByteString
import com.intellij.platform.ijent.impl.proto.*
import com.intellij.platform.ijent.impl.proto.Nothing
import com.intellij.platform.ijent.impl.proto.Path
import io.grpc.Server
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder
import io.grpc.Status
import io.grpc.StatusException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.InputStream
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NoRouteToHostException
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.AccessDeniedException
import java.nio.file.DirectoryNotEmptyException
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.NotDirectoryException
import java.nio.file.OpenOption
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.BasicFileAttributes
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.nio.file.Path as NioPath

/**
 * Starts the agent on a free loopback port and prints the port as the first line of its output. The agent stops
 * when its input ends, that is when the program that started it closes it or goes away.
 */
fun main() {
  val server = LocalIjentAgent.serve(0)
  println(server.port)
  System.out.flush()
  System.`in`.readAllBytes()
  server.shutdownNow()
  kotlin.system.exitProcess(0)
}

class LocalIjentAgent : IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase() {
  private val processes = ConcurrentHashMap<Long, Process>()
  private val signalled = ConcurrentHashMap<Long, String>()
  private val openedFiles = ConcurrentHashMap<Long, FileChannel>()
  private val fileIds = AtomicLong()

  override suspend fun ijentInfo(request: Nothing): IjentInfoResponse = ijentInfoResponse {
    pid = pid { pid = ProcessHandle.current().pid() }
    // The version here is always the fixed "local", unlike the real IJent agent, which reports the
    // version of its own build.
    version = "local"
    architecture = System.getProperty("os.arch")
    unixUid = (Files.getAttribute(NioPath.of("/proc/self"), "unix:uid") as Int)
    unixGid = (Files.getAttribute(NioPath.of("/proc/self"), "unix:gid") as Int)
  }

  override suspend fun dropCaches(request: Nothing): Nothing = nothing {}

  override suspend fun loginShellEnvVariables(request: Nothing): EnvVariables = envVariables {
    for ((name, value) in System.getenv()) variables += ByteString.copyFromUtf8("$name=$value")
  }

  // Processes

  override fun startProcess(requests: Flow<MessageToProcess>): Flow<MessageFromProcess> = channelFlow {
    var process: Process? = null
    // A stdin write is confirmed before the exit status closes the stream.
    val stdinLock = Mutex()
    requests.collect { message ->
      when (message.messageCase) {
        MessageToProcess.MessageCase.START_PROCESS -> process = start(message.startProcess, stdinLock)
        MessageToProcess.MessageCase.STDIN -> stdinLock.withLock {
          withContext(Dispatchers.IO) { process!!.outputStream.run { write(message.stdin.data.toByteArray()); flush() } }
          send(messageFromProcess { stdinWriteSuccess = message.stdin.requestId })
        }
        MessageToProcess.MessageCase.STDIN_EOF -> withContext(Dispatchers.IO) { process!!.outputStream.close() }
        else -> throw StatusException(Status.INVALID_ARGUMENT)
      }
    }
    awaitClose { process?.takeIf { it.isAlive }?.destroyForcibly() }
  }

  private suspend fun ProducerScope<MessageFromProcess>.start(request: StartProcessRequest, stdinLock: Mutex): Process? {
    val process = try {
      withContext(Dispatchers.IO) {
        ProcessBuilder(request.argvList).apply {
          environment().putAll(request.envMap)
          if (request.hasWorkingDirectory()) directory(java.io.File(request.workingDirectory))
        }.start()
      }
    }
    catch (err: IOException) {
      send(messageFromProcess {
        startFailure = errnoMessage {
          errno = Regex("error=(\\d+)").find(err.message ?: "")?.groupValues?.get(1)?.toInt() ?: -1
          message = err.message ?: ""
        }
      })
      close()
      return null
    }
    val pid = process.pid()
    processes[pid] = process
    send(messageFromProcess { startSuccess = startSuccess { this.pid = pid } })
    val stdoutJob = launch { pump(process.inputStream, { stdout = it }, { stdoutEof = nothing {} }) }
    val stderrJob = launch { pump(process.errorStream, { stderr = it }, { stderrEof = nothing {} }) }
    launch {
      val code = withContext(Dispatchers.IO) { process.waitFor() }
      stdoutJob.join()
      stderrJob.join()
      processes.remove(pid)
      val signal = signalled.remove(pid)
      stdinLock.withLock {
        send(messageFromProcess { exitStatus = exitStatus { if (signal != null) this.signal = signal else this.code = code } })
        close()
      }
    }
    return process
  }

  private suspend fun ProducerScope<MessageFromProcess>.pump(
    stream: InputStream,
    chunk: MessageFromProcessKt.Dsl.(ByteString) -> Unit,
    eof: MessageFromProcessKt.Dsl.() -> Unit,
  ) {
    val buffer = ByteArray(8192)
    while (true) {
      // Destroying a process closes its streams under a running read.
      val n = try { withContext(Dispatchers.IO) { stream.read(buffer) } } catch (_: IOException) { -1 }
      if (n < 0) break
      send(messageFromProcess { chunk(ByteString.copyFrom(buffer, 0, n)) })
    }
    send(messageFromProcess { eof() })
  }

  private fun signal(request: Pid, name: String, body: (Process) -> Unit): Nothing {
    val process = processes[request.pid] ?: throw StatusException(Status.NOT_FOUND)
    signalled[request.pid] = name
    body(process)
    return nothing {}
  }

  override suspend fun terminateProcess(request: Pid): Nothing = signal(request, "term") { it.destroy() }

  override suspend fun killProcess(request: Pid): Nothing = signal(request, "kill") { it.destroyForcibly() }

  /**
   * This stub starts every process without a pseudo-terminal, so any pid it knows is answered with
   * noPty, unlike the real IJent agent, which can run a process in a pty and resize it.
   */
  override suspend fun resizePty(request: ResizePtyRequest): ResizePtyResponse = resizePtyResponse {
    if (processes.containsKey(request.pid.pid)) noPty = nothing {} else unknownPid = nothing {}
  }

  // File system

  override suspend fun getUserHome(request: Nothing): Path = path { path = System.getProperty("user.home") }

  override suspend fun listDirectory(request: ListDirectoryRequest): ListDirectoryResponse =
    listing(request) { dir -> name += Files.list(dir).use { s -> s.map { it.fileName.toString() }.toList() } }

  override suspend fun listDirectoryWithAttrs(request: ListDirectoryRequest): ListDirectoryResponse =
    listing(request) { dir ->
      Files.list(dir).use { s -> s.toList() }.forEach { child ->
        fileInfo += fileInfoAndName { name = child.fileName.toString(); fileInfo = info(child, request.resolveSymlinks) }
      }
    }

  private fun listing(request: ListDirectoryRequest, body: ListDirectoryResponseKt.Dsl.(NioPath) -> Unit) = listDirectoryResponse {
    val dir = NioPath.of(request.path.path)
    try {
      body(dir)
    }
    catch (err: IOException) {
      errorPath = request.path
      errorMessage = err.toString()
      when (err) {
        is NoSuchFileException -> errorDoesNotExist = true
        is AccessDeniedException -> errorPermissionDenied = true
        is NotDirectoryException -> errorNotDirectory = true
      }
    }
  }

  override suspend fun stat(request: StatRequest): StatResult = statResult {
    try {
      fileInfo = info(NioPath.of(request.path.path), request.resolveSymlinks)
    }
    catch (err: IOException) {
      error = errnoMessageWithPath { path = request.path; error = errno(err) }
    }
  }

  private fun info(file: NioPath, resolveSymlinks: Boolean): FileInfo {
    val noFollow = arrayOf(LinkOption.NOFOLLOW_LINKS)
    val attrs = Files.readAttributes(file, "unix:*", *noFollow)
    val basic = Files.readAttributes(file, BasicFileAttributes::class.java, *noFollow)
    return fileInfo {
      type = when {
        basic.isSymbolicLink -> FileType.SYMLINK
        basic.isDirectory -> FileType.DIRECTORY
        basic.isRegularFile -> FileType.REGULAR
        else -> FileType.OTHER
      }
      if (basic.isSymbolicLink && resolveSymlinks) symlinkPath = path { path = file.toRealPath().toString() }
      size = basic.size()
      permissionsPosix = posixPermissions { uid = attrs["uid"] as Int; gid = attrs["gid"] as Int; mask = attrs["mode"] as Int }
      lastModifiedTime = basic.lastModifiedTime().to(java.util.concurrent.TimeUnit.NANOSECONDS)
      lastAccessTime = basic.lastAccessTime().to(java.util.concurrent.TimeUnit.NANOSECONDS)
      creationTime = basic.creationTime().to(java.util.concurrent.TimeUnit.NANOSECONDS)
      inodeDev = attrs["dev"] as Long
      inodeIno = attrs["ino"] as Long
    }
  }

  private fun errno(err: IOException): ErrnoMessage = errnoMessage {
    errno = when (err) {
      is NoSuchFileException -> 2
      is AccessDeniedException -> 13
      else -> 5
    }
    message = err.toString()
  }

  override suspend fun createDirectory(request: CreateDirectoryRequest): CreateDirectoryResponse = createDirectoryResponse {
    val dir = NioPath.of(request.dirPath.path)
    try {
      Files.createDirectory(dir)
      successful = nothing {}
    }
    catch (_: FileAlreadyExistsException) {
      if (Files.isDirectory(dir)) dirAlreadyExists = nothing {} else fileAlreadyExists = nothing {}
    }
    catch (_: NoSuchFileException) {
      parentNotFound = nothing {}
    }
    catch (_: AccessDeniedException) {
      permissionDenied = nothing {}
    }
    catch (err: IOException) {
      other = err.toString()
    }
  }

  override suspend fun deleteDirectory(request: DeleteDirectoryRequest): DeleteDirectoryResponse = deleteDirectoryResponse {
    val dir = NioPath.of(request.path.path)
    try {
      when {
        !Files.exists(dir, LinkOption.NOFOLLOW_LINKS) -> dirAlreadyDeleted = nothing {}
        !Files.isDirectory(dir, LinkOption.NOFOLLOW_LINKS) -> notDirectory = nothing {}
        else -> {
          if (request.recursive) Files.walk(dir).use { s -> s.sorted(Comparator.reverseOrder()).filter { it != dir }.forEach(Files::delete) }
          Files.delete(dir)
          successful = nothing {}
        }
      }
    }
    catch (_: DirectoryNotEmptyException) {
      dirNotEmpty = nothing {}
    }
    catch (_: AccessDeniedException) {
      permissionDenied = nothing {}
    }
    catch (err: IOException) {
      other = err.toString()
    }
  }

  override suspend fun copy(request: CopyRequest): CopyResponse = copyResponse {
    val target = NioPath.of(request.target.path)
    try {
      if (Files.isDirectory(target)) isDirectory = nothing {}
      else {
        Files.copy(NioPath.of(request.source.path), target, StandardCopyOption.REPLACE_EXISTING)
        successful = nothing {}
      }
    }
    catch (_: NoSuchFileException) {
      sourceDoesNotExist = nothing {}
    }
    catch (_: AccessDeniedException) {
      permissionDenied = nothing {}
    }
    catch (err: IOException) {
      other = err.toString()
    }
  }

  override suspend fun openFile(request: OpenFileRequest): OpenFileResponse = openFileResponse {
    val file = NioPath.of(request.path.path)
    val options = mutableSetOf<OpenOption>()
    if (request.read) options += StandardOpenOption.READ
    if (request.write) options += StandardOpenOption.WRITE
    if (request.append) options += StandardOpenOption.APPEND
    if (request.truncate) options += StandardOpenOption.TRUNCATE_EXISTING
    when (request.creationPolicy) {
      FileCreationPolicy.ALLOW_CREATE -> options += StandardOpenOption.CREATE
      FileCreationPolicy.ONLY_CREATE -> options += StandardOpenOption.CREATE_NEW
      else -> Unit
    }
    try {
      if (Files.isDirectory(file)) throw IOException("$file is a directory")
      val id = fileIds.incrementAndGet()
      openedFiles[id] = FileChannel.open(file, options)
      openedFileId = id
    }
    catch (err: IOException) {
      errorPath = request.path
      errorMessage = err.toString()
      when (err) {
        is NoSuchFileException -> errorDoesNotExist = true
        is FileAlreadyExistsException -> errorAlreadyExists = true
        is AccessDeniedException -> errorPermissionDenied = true
        else -> errorNotFile = true
      }
    }
  }

  override suspend fun read(request: ReadRequest): ReadResponse = readResponse {
    val channel = openedFiles[request.openedFileId]
    if (channel == null) fileNotOpened = nothing {}
    else {
      val buffer = ByteBuffer.allocate(request.size)
      val n = if (request.hasPosition()) channel.read(buffer, request.position) else channel.read(buffer)
      data = ByteString.copyFrom(buffer.array(), 0, maxOf(n, 0))
    }
  }

  override suspend fun write(request: WriteRequest): WriteResponse = writeResponse {
    val channel = openedFiles[request.openedFileId]
    if (channel == null) fileNotOpened = nothing {}
    else {
      val buffer = request.data.asReadOnlyByteBuffer()
      bytesWritten = if (request.hasPosition()) channel.write(buffer, request.position) else channel.write(buffer)
    }
  }

  override suspend fun seek(request: SeekRequest): SeekResponse = seekResponse {
    val channel = openedFiles[request.openedFileId]
    if (channel == null) fileNotOpened = nothing {}
    else {
      val base = when (request.whence) {
        SeekWhence.CURRENT -> channel.position()
        SeekWhence.END -> channel.size()
        else -> 0L
      }
      if (base + request.offset < 0) invalidValue = "Negative position" else position = channel.position(base + request.offset).position()
    }
  }

  override suspend fun truncate(request: TruncateRequest): TruncateResponse = truncateResponse {
    val channel = openedFiles[request.openedFileId]
    if (channel == null) unknownFile = nothing {}
    else {
      channel.truncate(request.offset)
      successful = nothing {}
    }
  }

  override suspend fun closeFile(request: CloseFileRequest): CloseFileResponse {
    val channel = openedFiles.remove(request.openedFileId)
      ?: return CloseFileResponse.newBuilder().setErrorMessage("File not opened").build()
    channel.close()
    return CloseFileResponse.getDefaultInstance()
  }

  // Tunnels

  override fun forwardLocalPort(requests: Flow<LocalPortForwardingIn>): Flow<LocalPortForwardingOut> = channelFlow {
    var socket: Socket? = null
    requests.collect { message ->
      when (message.msgCase) {
        LocalPortForwardingIn.MsgCase.INITIATE_CONNECTION -> {
          socket = connect(message.initiateConnection)
          val connected = socket
          if (connected == null) {
            close()
            return@collect
          }
          launch(Dispatchers.IO) {
            val buffer = ByteArray(8192)
            while (true) {
              val n = try { connected.getInputStream().read(buffer) } catch (_: IOException) { -1 }
              if (n < 0) break
              send(localPortForwardingOut { dataChunk = ByteString.copyFrom(buffer, 0, n) })
            }
            send(localPortForwardingOut { stop = nothing {} })
            close()
          }
        }
        LocalPortForwardingIn.MsgCase.DATA_CHUNK -> withContext(Dispatchers.IO) { socket!!.getOutputStream().write(message.dataChunk.toByteArray()) }
        LocalPortForwardingIn.MsgCase.CLOSEOUTPUT -> withContext(Dispatchers.IO) { socket!!.shutdownOutput() }
        else -> socket?.close()
      }
    }
    awaitClose { socket?.close() }
  }

  private suspend fun ProducerScope<LocalPortForwardingOut>.connect(address: RemoteAddress): Socket? {
    val result = try {
      val socket = withContext(Dispatchers.IO) {
        Socket().apply { connect(InetSocketAddress(address.host, address.port), address.timeoutMs) }
      }
      send(localPortForwardingOut { connectionResult = connectionEstablishmentResult { forwardingSuccessful = nothing {} } })
      return socket
    }
    catch (_: ConnectException) {
      connectionEstablishmentResult { connectionRefused = nothing {} }
    }
    catch (_: SocketTimeoutException) {
      connectionEstablishmentResult { connectionTimeout = nothing {} }
    }
    catch (_: NoRouteToHostException) {
      connectionEstablishmentResult { hostUnreachable = nothing {} }
    }
    catch (err: UnknownHostException) {
      connectionEstablishmentResult { resolveFailure = err.message ?: address.host }
    }
    catch (err: IOException) {
      connectionEstablishmentResult { other = err.toString() }
    }
    send(localPortForwardingOut { connectionResult = result })
    return null
  }

  companion object {
    /** Serves a new agent on [port] of the loopback interface, 0 for a free one. */
    fun serve(port: Int): Server =
      NettyServerBuilder.forAddress(InetSocketAddress(InetAddress.getLoopbackAddress(), port)).addService(LocalIjentAgent()).build().start()
  }
}
