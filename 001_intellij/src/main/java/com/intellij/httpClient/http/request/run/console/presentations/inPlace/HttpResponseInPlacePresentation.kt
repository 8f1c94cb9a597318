package com.intellij.httpClient.http.request.run.console.presentations.inPlace

import com.intellij.httpClient.execution.common.CommonClientResponseBody

/** Whether the body is a PDF document, by its mime type. */
fun isPdf(body: CommonClientResponseBody): Boolean = body.fileHint?.mimeType.equals("application/pdf", ignoreCase = true)
