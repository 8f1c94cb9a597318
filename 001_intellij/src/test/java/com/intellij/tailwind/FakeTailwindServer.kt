/*
 * Builds a fake Tailwind CSS language server as an npm package and points a test project at it.
 * `install` writes the package. `startProject` lays out a project that declares tailwindcss,
 * selects the detected Node.js, points the settings at the package and opens an HTML file. Opening
 * that file is what starts the server, so the settings must be in place first. Callers stop the
 * servers through `LspServerManager` when done.
 */
package com.intellij.tailwind

import com.intellij.idea.PluginRegistry
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterManager
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.lsp.api.LspServerManager
import com.intellij.platform.lsp.api.LspServerState
import com.intellij.tailwind.lsp.TailwindLspServerSupportProvider
import com.intellij.tailwind.settings.TailwindSettings
import java.nio.file.Files
import java.nio.file.Path

/**
 * A Tailwind CSS language server for tests, as an npm package: it speaks LSP on stdio, asks for its `tailwindCSS`
 * settings once initialized, offers the classes `bg-red-500` and `p-4` (their CSS once resolved) and a hover.
 */
object FakeTailwindServer {
  /**
   * A project in [dir] whose package declares tailwindcss, with an index.html holding [html], Node.js from the PATH and
   * this server running for it (null when there is no Node.js).
   */
  fun startProject(dir: Path, html: String): Pair<Project, VirtualFile>? {
    // Returning null lets callers skip the test with `assumeTrue(false)` when no Node.js is found.
    val node = NodeJsLocalInterpreterManager.getInstance().detectMostRelevant() ?: return null
    val projectDir = Files.createDirectories(dir.resolve("site"))
    // The `tailwindcss` devDependency is what marks this directory as a Tailwind package.
    Files.writeString(projectDir.resolve("package.json"), """{"devDependencies": {"tailwindcss": "^3.4.0"}}""")
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(projectDir.resolve("index.html"), html))!!
    val project = PluginRegistry.projectManager.open(projectDir)
    NodeJsInterpreterManager.getInstance(project).setInterpreterRef(NodeJsInterpreterRef.create(node.interpreterSystemDependentPath))
    // The fake package sits in `dir`, outside the project directory `site`, so it is not part of
    // the opened project.
    TailwindSettings.getInstance(project).lspServerPackageRef = NodePackageRef.create(NodePackage(install(dir).toString()))
    // Opening the file is the step that triggers the server, which is why the interpreter and
    // package are set above.
    FileEditorManager.getInstance(project).openFile(file, true)
    // `single()` fails unless opening the file produced exactly one Tailwind server.
    val server = LspServerManager.getInstance(project).getServersForProvider(TailwindLspServerSupportProvider::class.java).single()
    val deadline = System.currentTimeMillis() + 30_000
    // Polls every 50 ms until the server runs or 30 seconds pass, then returns in either case.
    while (server.state != LspServerState.Running && System.currentTimeMillis() < deadline) Thread.sleep(50)
    return project to file
  }

  /**
   * Writes the package into `dir/tailwind-language-server` and returns that directory, which
   * callers wrap in a `NodePackage`.
   */
  fun install(dir: Path): Path {
    val pkg = Files.createDirectories(dir.resolve("tailwind-language-server"))
    // The package name and the `tailwindcss-language-server` bin entry pointing at `server.js`
    // describe the package the plugin runs.
    Files.writeString(pkg.resolve("package.json"),
                      """{"name": "@tailwindcss/language-server", "bin": {"tailwindcss-language-server": "server.js"}}""")
    // The stdin handler buffers chunks and cuts messages by their `Content-Length` header. It
    // waits while a body is incomplete and loops so one chunk can carry several messages. After
    // `initialized` the server requests the `tailwindCSS` section under the id `config`. The
    // client's reply has no method, so it falls through the switch and is stored in `config`.
    // Until then, completion details read `undefinedpx root`. Resolve adds the class's CSS as
    // markdown. Hover always answers with the CSS of `p-4`, whatever position is asked.
    // `textDocumentSync: 1` requests full-text sync.
    Files.writeString(pkg.resolve("server.js"), """
      let buf = Buffer.alloc(0), config = null;
      const send = m => { const s = JSON.stringify(Object.assign({jsonrpc: "2.0"}, m)); process.stdout.write("Content-Length: " + Buffer.byteLength(s) + "\r\n\r\n" + s); };
      const css = { "bg-red-500": ".bg-red-500 {\n  --tw-bg-opacity: 1;\n  background-color: rgb(239 68 68);\n}",
                    "p-4": ".p-4 {\n  padding: 1rem;\n}" };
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
        switch (msg.method) {
          case "initialize": return send({id: msg.id, result: {capabilities: {completionProvider: {resolveProvider: true}, hoverProvider: true, textDocumentSync: 1}, serverInfo: {name: "tailwindcss", version: "0.0.1"}}});
          case "initialized": return send({id: "config", method: "workspace/configuration", params: {items: [{section: "tailwindCSS"}]}});
          case "textDocument/completion":
            return send({id: msg.id, result: {isIncomplete: false, items: Object.keys(css).map(label => ({label, kind: 21, detail: (config || {}).rootFontSize + "px root"}))}});
          case "completionItem/resolve":
            return send({id: msg.id, result: Object.assign({}, msg.params, {documentation: {kind: "markdown", value: "```css\n" + css[msg.params.label] + "\n```"}})});
          case "textDocument/hover": return send({id: msg.id, result: {contents: {kind: "markdown", value: "```css\n" + css["p-4"] + "\n```"}}});
          case "shutdown": return send({id: msg.id, result: null});
          case "exit": return process.exit(0);
        }
        if (msg.id === "config") config = msg.result[0];
      }
    """.trimIndent())
    return pkg
  }
}
