package com.intellij.database.model.oracle

import com.intellij.database.model.basic.BasicModel

interface OraModel : BasicModel
