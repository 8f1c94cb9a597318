package com.intellij.database.model

/** The alteration of an element between two models, under the name the current generator's producers give it. */
typealias ElementAlteration<T> = com.intellij.database.model.delta.ElementAlteration<T>
