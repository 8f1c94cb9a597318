package com.intellij.lang.typescript.lsp

import java.nio.file.Files
import java.nio.file.Path

/**
 * A TypeScript framework language server for tests, as a package's `server.js`: it speaks LSP on stdio, tells its
 * command line, working folder and initialization options as its server name, publishes one diagnostic for each opened
 * file, offers two completions and a hover, and answers `$/ij/getElementType` with the type at the asked range.
 */
object FakeTypeScriptLanguageServer {
  /**
   * Interpolated into serverInfo.version, so a test can compare against it.
   */
  const val VERSION: String = "2.5.0"

  /** Writes the server into [packageDir]; its script is `server.js`. */
  fun write(packageDir: Path): Path {
    Files.createDirectories(packageDir)
    Files.writeString(packageDir.resolve("package.json"), """{"name": "fake-ts-server", "version": "1.0.0"}""")
    // The raw string keeps \r\n as written, so JavaScript reads them as escapes; $VERSION is the
    // only Kotlin template in it. Each message is framed by a Content-Length header in bytes, then
    // a blank line. The loop handles every complete message buffered and returns to wait when a
    // header or body is still partial. argv.slice(1) drops the node executable from the reported
    // command line.
    return Files.writeString(packageDir.resolve("server.js"), """
      let buf = Buffer.alloc(0), init = null;
      const send = m => { const s = JSON.stringify(Object.assign({jsonrpc: "2.0"}, m)); process.stdout.write("Content-Length: " + Buffer.byteLength(s) + "\r\n\r\n" + s); };
      process.stdin.on("data", chunk => {
        buf = Buffer.concat([buf, chunk]);
        for (;;) {
          const sep = buf.indexOf("\r\n\r\n"); if (sep < 0) return;
          const len = parseInt(/Content-Length: (\d+)/i.exec(buf.slice(0, sep).toString())[1]);
          if (buf.length < sep + 4 + len) return;
          const msg = JSON.parse(buf.slice(sep + 4, sep + 4 + len).toString()); buf = buf.slice(sep + 4 + len);
          handle(msg);
        }
      });
      function handle(msg) {
        const p = msg.params;
        switch (msg.method) {
          case "initialize":
            return send({id: msg.id, result: {capabilities: {completionProvider: {}, hoverProvider: true, textDocumentSync: 1},
              serverInfo: {name: JSON.stringify({args: process.argv.slice(1), cwd: process.cwd(), options: p.initializationOptions}), version: "$VERSION"}}});
          case "textDocument/didOpen":
            return send({method: "textDocument/publishDiagnostics", params: {uri: p.textDocument.uri, diagnostics: [
              {range: {start: {line: 0, character: 6}, end: {line: 0, character: 7}}, severity: 1, code: 2322, source: "ts",
               message: "Type 'string' is not assignable to type 'number'."}]}});
          case "textDocument/completion":
            return send({id: msg.id, result: {isIncomplete: false, items: [{label: "count", kind: 6, detail: "number"}, {label: "name", kind: 6, detail: "string"}]}});
          case "textDocument/hover":
            return send({id: msg.id, result: {contents: {kind: "markdown", value: "```typescript\nconst x: number\n```\nThe count."}}});
          case "$/ij/getElementType":
            return send({id: msg.id, result: {response: {id: 1, flags: 8, intrinsicName: "number", range: p.range}}});
          case "shutdown": return send({id: msg.id, result: null});
          case "exit": return process.exit(0);
        }
      }
    """.trimIndent())
  }
}
