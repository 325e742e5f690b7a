/*
 * Holds a company's auto-scan status string, which is empty when not supplied.
 */
package com.meltenex.basemodule.model

data class CompanyAutoConfirmResponse(var autoScanStatus: String = "")
