/*
 * Holds one package-private constant: the request key for a receiving address id.
 */
package com.meltenex.workbench.api;

class MineParamContants {
    public static final String MINE_PARAM_ADDRESS_ID = "receiveAddressId";
}
