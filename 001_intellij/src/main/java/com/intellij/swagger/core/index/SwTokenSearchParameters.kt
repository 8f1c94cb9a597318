/*
 * Describes which keys a token search looks for and whether only top-level keys count.
 */
package com.intellij.swagger.core.index

data class SwTokenSearchParameters(val searchedKeys: Set<String>, val onlyTopLevel: Boolean)
