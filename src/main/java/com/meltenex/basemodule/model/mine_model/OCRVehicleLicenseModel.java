package com.meltenex.basemodule.model.mine_model;

/**
 * What OCR reads from a vehicle licence.
 */
public class OCRVehicleLicenseModel {
}
