package com.intellij.lang.javascript.service

import com.intellij.openapi.vfs.VirtualFile

/**
 * A file to highlight, with the update of the service's files that goes before.
 */
class JSFileHighlightingInfo(@JvmField val file: VirtualFile?, @JvmField val updateContext: JSLanguageServiceUpdateContext)
