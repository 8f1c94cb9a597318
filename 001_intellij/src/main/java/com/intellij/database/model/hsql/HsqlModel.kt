package com.intellij.database.model.hsql

import com.intellij.database.model.basic.BasicModel

interface HsqlModel : BasicModel
