package com.intellij.javascript.webSymbols.nodejs

import com.intellij.openapi.components.Service

/**
 * The project's registry of the Web Symbols that packages declare in their package.json (written: the JavaScript
 * plug-in's service is not in the repository; nothing here asks it for symbols yet, so it holds none).
 */
@Service(Service.Level.PROJECT)
class PackageJsonWebSymbolsRegistryManager
