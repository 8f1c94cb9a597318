package com.intellij.httpClient.http.request

/** A variable name as written in a request (a plain name or a JSONPath), with the number of its `{{}}` gap. */
data class HttpVariableNameInfo @JvmOverloads constructor(val name: String, val gapNumber: Int = 0)
