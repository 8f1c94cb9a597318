// Stand-in for the JavaScript plug-in's base of import candidate providers: a provider for one import place.
package com.intellij.lang.javascript.modules.imports

import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.imports.providers.JSImportCandidatesProvider

abstract class JSImportCandidatesBase(protected val myPlaceInfo: JSImportPlaceInfo) : JSImportCandidatesProvider
