package com.intellij.lang.typescript.compiler.ui

/**
 * Settings of a TypeScript service of its own (one that is not the project's default service); the default service has
 * none, and nothing here reads them.
 */
interface TypeScriptServerServiceSettings
