package com.intellij.httpClient.http.request

private val DYNAMIC_VARIABLE = Regex("^\\s*\\$\\s*[\\p{L}_]")

/** Whether a variable's name is a dynamic variable (`$uuid`, `$random.integer(0, 10)`), not a JSONPath (`$.a`, `$['a']`). */
val String.isDynamicVariable: Boolean get() = DYNAMIC_VARIABLE.containsMatchIn(this)
