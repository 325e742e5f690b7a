// Stand-in for the vendor ISO 18000-6B tag buffer (the project only holds a reference to it).
package com.reader.helper;

public class ISO180006BOperateTagBuffer {
}
