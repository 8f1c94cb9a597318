package com.intellij.httpClient.postman.converter

import com.intellij.httpClient.postman.converter.dto.httpClient.HttpResponseContent

/** The example responses of a collection, saved into [folderName] beside the request file. */
data class HttpResponses(val folderName: String, val responses: List<HttpResponseContent>)
