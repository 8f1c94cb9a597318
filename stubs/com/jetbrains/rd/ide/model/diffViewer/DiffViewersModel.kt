// Stand-in for the rd IDE model's diff viewers model of a session.
package com.jetbrains.rd.ide.model.diffViewer

import com.jetbrains.rdserver.core.ProtocolModel

class DiffViewersModel

val ProtocolModel.diffViewersModel: DiffViewersModel get() = extension("diffViewersModel") { DiffViewersModel() }
