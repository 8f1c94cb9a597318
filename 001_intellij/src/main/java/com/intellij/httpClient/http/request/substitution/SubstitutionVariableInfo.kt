package com.intellij.httpClient.http.request.substitution

import com.intellij.httpClient.http.request.HttpVariableNameInfo

/** A list variable's value in one run of the request; null when its list is shorter than the others. */
data class SubstitutionVariableInfo(val variableNameInfo: HttpVariableNameInfo, val variableValue: String?)

/** A variable's value and, when a list variable gave it, the index of the run. */
data class SubstitutionVariableValue(val value: String?, val index: Int?)
