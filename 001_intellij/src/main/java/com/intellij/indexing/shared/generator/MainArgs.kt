package com.intellij.indexing.shared.generator

import com.intellij.platform.util.ArgsParser

/** Base of the dump-shared-index commands' arguments, all read from one parser. */
open class MainArgs(val parser: ArgsParser)
