package com.intellij.database.model.exasol

import com.intellij.database.model.basic.BasicModel

interface ExasolModel : BasicModel
