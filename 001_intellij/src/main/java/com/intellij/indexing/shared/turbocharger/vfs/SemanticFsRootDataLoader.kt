package com.intellij.indexing.shared.turbocharger.vfs

import com.intellij.openapi.diagnostic.logger

/**
 * File-level logger named after SemanticFsRootDataLoader, shared by code in this file.
 */
private val LOG = logger<SemanticFsRootDataLoader>()
