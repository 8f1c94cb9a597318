package com.intellij.database.model.mysql

import com.intellij.database.model.basic.BasicModel

interface MysqlModel : BasicModel
