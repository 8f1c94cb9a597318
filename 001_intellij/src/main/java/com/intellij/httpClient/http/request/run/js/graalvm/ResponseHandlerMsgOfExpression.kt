/*
 * Formats one guest stack frame as an indented message line. The line holds the method name, or
 * "<anonymous>" when it is null, the file name and a line number.
 */
package com.intellij.httpClient.http.request.run.js.graalvm

import com.intellij.httpClient.execution.HttpClientExecutorBundle

internal class ResponseHandlerMsgOfExpression(private val handler: HttpClientGraalVmJsResponseHandler) :  Function1<StackTraceElement, CharSequence> {

  override fun invoke(it: StackTraceElement): CharSequence {

    return "  " + HttpClientExecutorBundle.message("rest.client.handler.script.runtime.full.error",
                                                   it.methodName ?: "<anonymous>", it.fileName,
                                                   if (handler.scriptSourceFile.path == it.fileName) {
                                                     it.lineNumber - handler.sourceFileOffset + 1
                                                   }
                                                   else {
                                                     // Frames from other files keep their own line
                                                     // number.
                                                     it.lineNumber
                                                   }
    )
  }
}
