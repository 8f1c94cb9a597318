package com.intellij.docker.agent.util

import java.io.InputStream
import org.apache.commons.compress.archivers.tar.TarArchiveEntry

/**
 * An entry of a tar stream with the stream positioned at its content.
 */
data class TarEntryWrapper(val input: InputStream, val entry: TarArchiveEntry)
