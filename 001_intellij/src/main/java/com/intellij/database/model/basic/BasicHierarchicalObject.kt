package com.intellij.database.model.basic

/** An element of a model placed under a parent, with children of its own: what a stored model's node becomes once read. */
interface BasicHierarchicalObject : BasicElement
