package com.intellij.database.model.derby

import com.intellij.database.model.basic.BasicModel

interface DerbyModel : BasicModel
