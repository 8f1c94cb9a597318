package com.intellij.lsp

import com.intellij.execution.configurations.GeneralCommandLine
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class LspServerProcessHandlerTest {
  @Test
  fun `the server's stdout comes through the pipe byte for byte and its stderr stays out`() {
    // Content-Length 8 is the byte length of {"id":1}.
    val message = "Content-Length: 8\r\n\r\n{\"id\":1}"
    // the server waits for its input to close, so its output is read while it runs (the pipe closes when it ends)
    val handler = LspServerProcessHandler(GeneralCommandLine("sh", "-c", "echo warning >&2; printf '%s' \"\$0\"; read x", message))
    handler.startNotify()
    // Reads exactly the message's bytes. Any stderr text mixed in would change them.
    assertEquals(message, String(handler.pipedInputStream.readNBytes(message.length), Charsets.UTF_8))
    // Closing input ends the read, so the process exits and waitFor returns.
    handler.processInput.close()
    handler.waitFor()
  }
}
