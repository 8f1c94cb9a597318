package com.intellij.httpClient.postman.converter.dto.httpClient

/** The request file a collection becomes: its name without the `.http` extension and its text. */
data class HttpClientFileInfo(val fileName: String, val httpClientText: String)

/** One saved example response, written as [name] into the responses folder. */
data class HttpResponseContent(val name: String, val content: String)
