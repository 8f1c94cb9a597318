/*
 * Generic dialect helper that keeps every ScriptingHelper default as it is.
 */
package com.intellij.database.scripting

object GenericScriptingHelper : ScriptingHelper()
