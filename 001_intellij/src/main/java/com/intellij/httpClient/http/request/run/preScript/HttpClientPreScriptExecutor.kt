package com.intellij.httpClient.http.request.run.preScript

import com.intellij.httpClient.http.request.run.js.HttpClientCommonJsExecutor
import com.intellij.httpClient.http.request.run.js.JavascriptEngineExecutionSupport
import com.intellij.openapi.components.service
import com.intellij.openapi.vfs.VirtualFile

/** The executor of a pre-request script of [sourceFile], from the registered JavaScript engine support. */
fun HttpClientPreScriptExecutor(sourceFile: VirtualFile): HttpClientCommonJsExecutor = service<JavascriptEngineExecutionSupport>().preScriptExecutor(sourceFile)
