package com.intellij.database.view

/** Copies and pastes the explorer's selection; what it copies is the selected nodes, read from [panel]. */
class DatabaseCopyPasteProvider(val panel: DatabaseViewPanel)
