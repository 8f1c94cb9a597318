package com.intellij.httpClient.http.request.run.preScript

import com.intellij.httpClient.http.request.run.js.HttpClientCommonJsExecutor
import com.intellij.httpClient.http.request.run.js.graalvm.HttpClientGraalVmExecutor
import com.intellij.openapi.vfs.VirtualFile

/** The executor of a pre-request script of [sourceFile]. */
fun HttpClientPreScriptExecutor(sourceFile: VirtualFile): HttpClientCommonJsExecutor = HttpClientGraalVmExecutor(sourceFile)
