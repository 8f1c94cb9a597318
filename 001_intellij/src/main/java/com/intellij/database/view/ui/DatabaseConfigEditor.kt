package com.intellij.database.view.ui

/** The data sources' settings editor, open while a fix of a connection error is applied. */
interface DatabaseConfigEditor
