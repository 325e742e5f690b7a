/*
 * Wraps a single relation id; equality and hashCode depend only on it.
 */
package com.meltenex.basemodule.model

data class CustomerClientByTrayCustomerCompanyIdModel(
    val customerCompanyClientRelationId: String
)
