package com.meltenex.basemodule.model.uhf_model

/**
 * Base of the requests the UHF scan screens are started with.
 */
open class UhfRequestModel
