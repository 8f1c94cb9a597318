package com.intellij.database.model.sybase

import com.intellij.database.model.basic.BasicModel

interface SybaseModel : BasicModel
