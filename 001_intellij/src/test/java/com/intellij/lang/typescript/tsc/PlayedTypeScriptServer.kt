package com.intellij.lang.typescript.tsc

import java.nio.file.Files
import java.nio.file.Path

/**
 * Plays the server in [dir]'s `typescript` package (its own server does not answer the type evaluation commands): a
 * Node.js script that answers `ideGetElementType` with the compiler's union of a string and the number literal 42, as the
 * service's own server plug-in does, and every other command with an empty success. Returns the path of Node.js.
 */
fun playTypeScriptServer(dir: Path): String {
  // Takes the first regular file named node on PATH and throws when there is none.
  val node = System.getenv("PATH").split(java.io.File.pathSeparator).map { Path.of(it, "node") }.first { Files.isRegularFile(it) }
  val lib = Files.createDirectories(dir.resolve("node_modules/typescript/lib"))
  // The version here matches the version the script reports for "status".
  Files.writeString(dir.resolve("node_modules/typescript/package.json"), "{\"name\": \"typescript\", \"version\": \"5.9.0\"}")
  // Requests arrive as one JSON object per line, and a partial line waits in input for the next
  // chunk. Content-Length counts bytes via Buffer.byteLength, not characters. Flag 1 shl 20 is the
  // union bit, as EnumHelperTest also names it.
  Files.writeString(lib.resolve("tsserver.js"), """
    const type = {ideTypeCheckerId: 1, ideObjectType: "Type", id: 10, flags: ${1 shl 20}, types: [
      {ideObjectType: "Type", id: 11, flags: ${1 shl 2}, intrinsicName: "string"},
      {ideObjectType: "Type", id: 12, flags: ${1 shl 8}, value: 42}]};
    let input = "";
    process.stdin.on("data", chunk => {
      input += chunk;
      let end;
      while ((end = input.indexOf("\n")) >= 0) {
        const request = JSON.parse(input.slice(0, end));
        input = input.slice(end + 1);
        const body = request.command === "status" ? {version: "5.9.0"} : request.command === "ideGetElementType" ? type : {};
        const text = JSON.stringify({seq: 0, type: "response", command: request.command, request_seq: request.seq, success: true, body});
        process.stdout.write("Content-Length: " + Buffer.byteLength(text) + "\r\n\r\n" + text);
      }
    });
  """.trimIndent())
  return node.toString()
}
