package com.intellij.database.model.mssql

import com.intellij.database.model.basic.BasicModel

interface MsModel : BasicModel
