package com.intellij.database.psi

import com.intellij.database.model.DasObject

/** A database object as the editor sees it: an element of a data source's model. */
interface DbElement : DasObject
