/*
 * Runs one test that a response-handler script registered, as an HttpClientTest. The entry key is
 * the test name. The entry value is a guest object whose "func" member is the test body and whose
 * "creationException" stack shows where the test was declared. run calls func and sends guest
 * failures to the handler with the sourceFileOffset correction. It then syncs the script globals
 * into globalVariables.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.http.request.run.HttpClientTest
import com.intellij.httpClient.http.request.run.HttpRequestGlobalContext
import com.intellij.openapi.util.io.NioPathUtil
import java.nio.file.Paths
import org.graalvm.polyglot.PolyglotException
import org.graalvm.polyglot.Value

internal class ResponseHandlerClientTest(private val entry: Map.Entry<Any?, Any?>,
                                         private val handler: HttpClientGraalVmJsResponseHandler,
                                         private val globalVariables: HttpRequestGlobalContext.HttpClientVariables,
                                         private val globals: Value) : HttpClientTest {

  /**
   * A key that is not a String throws ClassCastException here.
   */
  override val name: String
    get() = entry.key as String

  /**
   * Captures the file and line from a stack line: "at /tmp/a.js:12:5" gives file "/tmp/a.js" and
   * line "12", and the column is dropped.
   */
  val regexpLocation = Regex("at (\\S+):(\\d+):\\d+")

  override suspend fun run() {
    try {
      Value.asValue(entry.value).getMember("func").execute()
    }
    catch (e: PolyglotException) {
      handler.throwExecutionExceptionWithCorrectedInformation(e, handler.sourceFileOffset, null)
    }
    syncGlobals(globalVariables, globals)
  }

  override fun getLocationHint(): String? {
    val guestObject = Value.asValue(entry.value).getMember("creationException")
    if(guestObject.isException) {
      val stack = guestObject.getMember("stack")
      if (stack.isString) {
        // The third line of the creation stack points at the place where the test was declared
        val rawline = stack.asString().lines().getOrNull(2) ?: return null
        // Returns null when the stack has fewer than three lines or the third line does not match.
        val (file, line) = regexpLocation.find(rawline)?.destructured ?: return null
        val path = NioPathUtil.toCanonicalPath(Paths.get(file))
        if (handler.scriptSourceFile.canonicalPath == path) {
          return  "file:///http-client-test/${handler.scriptSourceFile.presentableUrl}:${line.toInt() - handler.sourceFileOffset}"
        } else {
          return "file:///http-client-test/$path:${line.toInt()}"
        }
      }
    }
    return null
  }
}
