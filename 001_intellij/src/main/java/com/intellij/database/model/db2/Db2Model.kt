package com.intellij.database.model.db2

import com.intellij.database.model.basic.BasicModel

interface Db2Model : BasicModel
