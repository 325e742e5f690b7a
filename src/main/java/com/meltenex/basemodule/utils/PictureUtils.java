/*
 * Builds a PictureInfo for an image path: the address from GPSUtils, plus date, weekday and
 * minute-precision time from the EXIF DateTime tag, which stay empty strings when the tag or the
 * file cannot be read.
 */
package com.meltenex.basemodule.utils;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.meltenex.basemodule.model.PictureInfo;

import java.io.IOException;

public class PictureUtils {

  /**
   * 获取图片的日期、星期、时间、地点
   */
  public static PictureInfo getPicInfo(String sourcePhoto) {
    PictureInfo model = new PictureInfo();
    model.setPicAddress(GPSUtils.parseAddress(sourcePhoto));
    String datetime = "", picDate = "", picWeek = "";
    ExifInterface exifInterface = null;
    try {
      // An IOException is only printed and leaves exifInterface null, so only the address gets
      // filled.
      exifInterface = new ExifInterface(sourcePhoto);
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (null != exifInterface) {
      String attribute = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
      if (!TextUtils.isEmpty(attribute)) {
        // 日期和时间中间夹了个空格，根据空格拆分
        String[] strArray = attribute.split(" ");
        // 日期用转-分隔
        picDate = strArray[0].replace(":", "-");
        // 星期调个方法，直接取
        picWeek = DateUtils.getWeek(picDate);
        datetime = strArray[1];
        //拍摄时间精确到分钟
        if (!TextUtils.isEmpty(datetime)) {
          // Cuts at the last colon, so "14:30:15" becomes "14:30".
          datetime = datetime.substring(0, datetime.lastIndexOf(":"));
        }
      }
    }
    model.setPicTime(datetime);
    model.setPicDate(picDate);
    model.setPicWeek(picWeek);

    return model;
  }
}
