/*
 * Fixed serial baud rates, each object carrying its numeric rate.
 */
package com.ixletra.scan.support

sealed class Baud(val baud: Int) {
    object Baud9600 : Baud(9600)
    object Baud115200 :  Baud(115200)
}
