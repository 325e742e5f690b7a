/*
 * Two final module-type strings; compare values with equals.
 */
package com.obrovik.usdk.constant;

public class InModuleType {

    public static final String uProtocol = "UProtocol";

    public static final String royalRay = "royalRay";

}
