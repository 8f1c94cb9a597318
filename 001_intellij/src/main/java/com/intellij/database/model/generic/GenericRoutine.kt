package com.intellij.database.model.generic

import com.intellij.database.model.basic.BasicRoutine

/** A routine of a database the tools know only through JDBC metadata. */
interface GenericRoutine : BasicRoutine
