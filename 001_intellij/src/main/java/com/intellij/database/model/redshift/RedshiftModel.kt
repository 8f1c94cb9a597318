package com.intellij.database.model.redshift

import com.intellij.database.model.basic.BasicModel

interface RedshiftModel : BasicModel
