/*
 * Looks up every TypeScript class that NestJSIndexingHandler marked as a NestJS controller across
 * the whole project, limited to TypeScript files. It then keeps only classes whose web-symbols
 * context for "nestjs" resolves to "nestjs".
 */
@file:JvmName("NestJSIndexingHandlerKt")

package com.intellij.javascript.microservices.nestjs

import com.intellij.lang.javascript.TypeScriptFileType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.stubs.JSFrameworkMarkersIndex
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.webSymbols.context.WebSymbolsContext

/**
 * Must match the marker string returned by NestJSIndexingHandler.getMarkers.
 */
private const val NESTJS_CONTROLLER_CLASS: String = "NESTJS_CONTROLLER_CLASS"

internal fun getNestJSControllerClasses(project: Project): Collection<TypeScriptClass> =
  JSFrameworkMarkersIndex.getElements(NESTJS_CONTROLLER_CLASS, TypeScriptClass::class.java, project,
                                      GlobalSearchScope.getScopeRestrictedByFileTypes(GlobalSearchScope.allScope(project),
                                                                                      TypeScriptFileType.INSTANCE))
    .filter { WebSymbolsContext.get("nestjs", it) == "nestjs" }
