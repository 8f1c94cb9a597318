package com.intellij.lang.typescript.compiler.languageService

/**
 * Which TypeScript a service runs: its folder, its version and the locale of its messages.
 */
data class LanguageServiceInfo(val servicePath: String, val version: String, val locale: String?)
