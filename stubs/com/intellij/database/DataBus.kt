// Stand-in for the result grids' data bus (requests' producers, consumers and auditors of a console): the auditors and
// consumers a session view adds, the bus of one request owner.
package com.intellij.database

import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.datagrid.DataRequest

interface DataBus {
  interface Consuming {
    fun addAuditor(auditor: DataAuditor)
    fun addConsumer(dataConsumer: DataConsumer)
    fun getDataProducer(): DataProducer
    /** The bus of what [owner] requests. */
    fun filterFor(owner: DataRequest.OwnerEx): Consuming
  }
}
