/*
 * Pairs an optional path with a lineup name; the path may be null.
 */
package com.intellij.indexing.shared.generator

import java.nio.file.Path

data class BaseIndex(val path: Path?, val lineupName: String)
