/*
 * Starts one agent process for the whole class through GrpcIjentApiFactory, using the running JVM
 * and its class path. The tests exercise process execution, the file system and tunnels through
 * the client the factory returns. The per-class lifecycle lets setup and teardown be instance
 * methods that share ijent and scope across tests. Every test body goes through run, so a hung
 * call fails after 20 seconds instead of blocking the suite. Because the agent runs on this
 * machine, results can be checked against the local file system and local sockets.
 */
package com.intellij.platform.ijent.impl

import com.intellij.platform.ijent.IjentConnectionError
import com.intellij.platform.ijent.IjentExecApi.ExecuteProcessResult
import com.intellij.platform.ijent.IjentId
import com.intellij.platform.ijent.IjentNetworkResult
import com.intellij.platform.ijent.IjentPlatform
import com.intellij.platform.ijent.IjentPosixApi
import com.intellij.platform.ijent.IjentTunnelsApi.Connection
import com.intellij.platform.ijent.community.impl.IjentPosixFileInfoImpl
import com.intellij.platform.ijent.fs.IjentFileSystemApi
import com.intellij.platform.ijent.fs.IjentFsResult
import com.intellij.platform.ijent.fs.IjentOpenedFile
import com.intellij.platform.ijent.fs.IjentPath
import com.intellij.platform.ijent.fs.IjentPathResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.nio.file.Files
import java.nio.file.Path
import kotlin.concurrent.thread

/** The gRPC client against the stand-in agent, started as its own process the way the factory starts an agent. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class GrpcIjentApiTest {
  /**
   * A SupervisorJob keeps one failed child from cancelling the client's other coroutines; the
   * scope is cancelled only after ijent is closed.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private lateinit var ijent: IjentPosixApi

  @BeforeAll
  fun startAgent() = runBlocking {
    val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
    val command = listOf(java, "-cp", System.getProperty("java.class.path"), "com.intellij.platform.ijent.agent.LocalIjentAgentKt")
    // The platform is passed as X8664Linux, and the cast to IjentPosixApi fails the setup if the
    // factory returns another kind of client.
    ijent = GrpcIjentApiFactory().start(scope, IjentId("test"), IjentPlatform.X8664Linux, command) as IjentPosixApi
  }

  @AfterAll
  fun stopAgent() {
    ijent.close()
    scope.cancel()
  }

  /**
   * withTimeout throws once 20 seconds pass, which fails the test.
   */
  private fun run(body: suspend CoroutineScope.() -> Unit) = runBlocking { withTimeout(20_000) { body() } }

  /**
   * Parses with UNIX rules; a path that does not parse as absolute fails the cast.
   */
  private fun abs(path: Path): IjentPath.Absolute =
    (IjentPath.Absolute.parse(path.toString(), IjentPath.Absolute.OS.UNIX) as IjentPathResult.Ok).path

  /**
   * Unwraps an Ok result; an Error fails the cast, and the test with it.
   */
  private fun <T> IjentFsResult<T, *>.ok(): T = (this as IjentFsResult.Ok).value

  /**
   * Reads into one 100-byte buffer until EOF. Its position is then the number of bytes read,
   * enough for the five-byte file below.
   */
  private suspend fun IjentOpenedFile.Reader.readText(): String {
    val buffer = ByteBuffer.allocate(100)
    while (read(buffer).ok() !is IjentOpenedFile.Reader.ReadResult.EOF) Unit
    return String(buffer.array(), 0, buffer.position())
  }

  @Test
  fun `a process gets args, env, directory and stdin, and gives stdout, stderr and its exit code`(@TempDir dir: Path) = run {
    // The script reads one stdin line, echoes it with GREETING, prints its working directory,
    // writes "oops" to stderr and exits with 3.
    val result = ijent.exec.executeProcessBuilder("sh")
      .args(listOf("-c", "read line; echo \"\$line \$GREETING\"; pwd; echo oops >&2; exit 3"))
      .env(mapOf("GREETING" to "world"))
      .workingDirectory(dir.toString())
      .execute()
    val process = (result as ExecuteProcessResult.Success).process
    // Both outputs are read from the start: the client hands each message on before it takes the next one.
    val stdout = async { buildString { for (chunk in process.stdout) append(String(chunk)) } }
    val stderr = async { buildString { for (chunk in process.stderr) append(String(chunk)) } }
    // The script blocks on read until this line arrives; closing stdin afterwards gives it end of
    // input.
    process.sendStdinWithConfirmation("hello\n".toByteArray())
    process.stdin.close()
    // Compared with the directory's real path, so a temp directory reached through a symbolic link
    // still matches what pwd prints.
    assertEquals("hello world\n${dir.toRealPath()}\n", stdout.await())
    assertEquals("oops\n", stderr.await())
    assertEquals(3, process.exitCode.await())
  }

  @Test
  fun `a killed process exits with the signal's code, a missing program fails to start`() = run {
    val process = (ijent.exec.executeProcessBuilder("sleep").args(listOf("30")).execute() as ExecuteProcessResult.Success).process
    // Killed at once; the expected code is 128 plus 9, which the test name calls the signal's
    // code.
    process.kill()
    assertEquals(128 + 9, process.exitCode.await())

    // A path that does not exist must fail to start, with errno 2.
    val failure = ijent.exec.executeProcessBuilder("/no/such/program").execute() as ExecuteProcessResult.Failure
    assertEquals(2, failure.errno)
  }

  @Test
  fun `files are written, read, listed, stat-ed, copied and deleted`(@TempDir dir: Path) = run {
    val fs = ijent.fs
    val sub = abs(dir.resolve("sub"))
    fs.createDirectory(sub, emptyList())
    val file = abs(dir.resolve("sub/a.txt"))
    // ALLOW_CREATE lets the missing file be created; write returns the count of bytes written, 5
    // for "hello".
    val writer = fs.openForWriting(fs.writeOptionsBuilder(file).creationMode(IjentFileSystemApi.FileWriterCreationMode.ALLOW_CREATE).build()).ok()
    assertEquals(5, writer.write(ByteBuffer.wrap("hello".toByteArray())).ok())
    writer.close()

    assertEquals(listOf("a.txt"), fs.listDirectory(sub).ok().toList())
    // Regular carries the file size, 5 bytes.
    assertEquals(IjentPosixFileInfoImpl.Regular(5), fs.stat(file, false).ok().type)
    // dir holds only sub, so the listing has a single entry, a directory.
    assertEquals(IjentPosixFileInfoImpl.Directory, fs.listDirectoryWithAttrs(abs(dir), false).ok().single().second.type)

    val copy = abs(dir.resolve("sub/b.txt"))
    fs.copy(fs.copyOptionsBuilder(file, copy).build())
    assertEquals("hello", fs.openForReading(copy).ok().readText())

    // assertThrows takes a plain lambda, hence the nested runBlocking. A non-recursive delete of
    // the non-empty directory throws, and the recursive one below removes it with its two files.
    assertThrows<IjentFileSystemApi.DeleteException.DirNotEmpty> { runBlocking { fs.deleteDirectory(sub, false) } }
    fs.deleteDirectory(sub, true)
    assertFalse(Files.exists(dir.resolve("sub")))
  }

  @Test
  fun `a missing file gives the code's own error results`(@TempDir dir: Path) = run {
    val missing = abs(dir.resolve("missing"))
    // Each error names the path it failed on, here the same missing path.
    val readError = (ijent.fs.openForReading(missing) as IjentFsResult.Error).error
    assertTrue(readError is IjentFileSystemApi.FileReaderError.DoesNotExist)
    assertEquals(missing, readError.where)
    assertTrue((ijent.fs.listDirectory(missing) as IjentFsResult.Error).error is IjentFileSystemApi.ListDirectoryError.DoesNotExist)
    assertTrue((ijent.fs.stat(missing, false) as IjentFsResult.Error).error is IjentFileSystemApi.StatError.DoesNotExist)
    // copy reports a missing source by throwing rather than by returning a result.
    assertThrows<IjentFileSystemApi.CopyException.SourceDoesNotExist> {
      runBlocking { ijent.fs.copy(ijent.fs.copyOptionsBuilder(missing, abs(dir.resolve("copy"))).build()) }
    }
  }

  @Test
  fun `a tunnel carries bytes both ways, a closed port is refused`() = run {
    // Port 0 picks a free port; a backlog of 1 is enough for the single connection.
    val server = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())
    thread {
      // readBytes returns only at end of stream, so the reply is written after the client closes
      // its sending side.
      server.accept().use { socket ->
        val request = socket.getInputStream().readBytes()
        socket.getOutputStream().write("pong:".toByteArray() + request)
      }
    }
    val address = ijent.tunnels.hostAddressBuilder(server.localPort.toUShort()).hostname("127.0.0.1").build()
    val connection = (ijent.tunnels.getConnectionToRemotePort(address) as IjentNetworkResult.Ok<Connection>).value
    connection.channelToServer.send(ByteBuffer.wrap("ping".toByteArray()))
    // This close is what lets the server's readBytes return.
    connection.channelToServer.close()
    // Gathers chunks until the tunnel closes, which follows the server closing the socket.
    val reply = buildString { for (buffer in connection.channelFromServer) append(String(buffer.array())) }
    assertEquals("pong:ping", reply)
    server.close()

    // The same port after server.close(), so nothing listens there and the agent reports
    // ConnectionRefused.
    val closed = ijent.tunnels.hostAddressBuilder(server.localPort.toUShort()).hostname("127.0.0.1").build()
    val error = (ijent.tunnels.getConnectionToRemotePort(closed) as IjentNetworkResult.Error).error
    assertEquals(IjentConnectionError.ConnectionRefused, error)
  }
}
