package com.intellij.database.model.postgres

import com.intellij.database.model.basic.BasicModel

interface PostgresModel : BasicModel
