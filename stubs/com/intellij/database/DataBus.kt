// Stand-in for the result grids' data bus (requests' producers, consumers and auditors of a console): only the auditors
// a session view adds.
package com.intellij.database

import com.intellij.database.datagrid.DataAuditor

interface DataBus {
  interface Consuming {
    fun addAuditor(auditor: DataAuditor)
  }
}
