/*
 * Names the image files for captured certificate photos, resolves them under the app's internal
 * files directory, deletes them, and turns OCR JSON responses into values. parseBusiness reads a
 * words_result object keyed by field labels. parseJobLicense and parseRoad scan a words_result
 * array of text lines with regular expressions, keeping the first or last match.
 * parseVehicleLicense maps the whole body with Gson. The org.json parsers swallow JSONException,
 * so bad input yields an empty or partly filled model, or an empty string, rather than an error.
 */
package com.meltenex.basemodule.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.model.mine_model.OCRBusinessLicenseModel;
import com.meltenex.basemodule.model.mine_model.OCRVehicleLicenseModel;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OCRUtils {

  /**
   * Private constructor; every member is static, so no instance is needed.
   */
  private OCRUtils() {

  }

  /**
   * 系统相册的相机目录
   */
  public final static String DIRECTORY_NAME =
          Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                  + File.separator + "Camera";

  /**
   * 身份证正反面图
   */
  public static final String ID_1 = "id_1.jpg";
  public static final String ID_2 = "id_2.jpg";
  /**
   * 营业执照
   */
  public static final String BUSINESS_LICENSE = "business_license.jpg";
  /**
   * 道路运输证
   */
  public static final String ROAD_LICENSE = "road_license.jpg";
  /**
   * 车辆行驶证
   */
  public static final String VEHICLE_LICENSE = "vehicle_license.jpg";
  /**
   * 驾驶证
   */
  public static final String DRIVING_LICENSE = "driving_license.jpg";
  /**
   * 从业资格证
   */
  public static final String JOB_LICENSE = "job_license.jpg";

  /**
   * 逐个删除已存在的证件图片文件。
   */
  public static void clearAllFile() {
    // Deletes six of the named images (both ID sides, business, road, vehicle and driving license)
    // from getFilesDir(); the exists() check makes each step a no-op when the file is absent, and
    // a failed delete is not reported.
    File file;

    file = new File(BaseApplication.getInstance().getApplicationContext().getFilesDir(), ID_1);
    if (file.exists()) {
      file.delete();
    }

    file = new File(BaseApplication.getInstance().getApplicationContext().getFilesDir(), ID_2);
    if (file.exists()) {
      file.delete();
    }

    file = new File(BaseApplication.getInstance().getApplicationContext().getFilesDir(),
            BUSINESS_LICENSE);
    if (file.exists()) {
      file.delete();
    }

    file = new File(BaseApplication.getInstance().getApplicationContext().getFilesDir(),
            ROAD_LICENSE);
    if (file.exists()) {
      file.delete();
    }

    file = new File(BaseApplication.getInstance().getApplicationContext().getFilesDir(),
            VEHICLE_LICENSE);
    if (file.exists()) {
      file.delete();
    }

    file = new File(BaseApplication.getInstance().getApplicationContext().getFilesDir(),
            DRIVING_LICENSE);
    if (file.exists()) {
      file.delete();
    }
  }

  public static File saveFile(String name) {

    // Only builds the File object, e.g. saveFile(ID_1) gives <filesDir>/id_1.jpg; nothing is
    // created or written here.
    return new File(BaseApplication.getInstance().getApplicationContext().getFilesDir(), name);
  }

  /**
   * 解析营业执照OCR返回数据
   *
   * @param bodyResult OCR返回的数据
   */
  public static OCRBusinessLicenseModel parseBusiness(String bodyResult) {
    OCRBusinessLicenseModel model = new OCRBusinessLicenseModel();
    // A null or empty body returns a model with no fields set instead of null.
    if (TextUtils.isEmpty(bodyResult)) {
      return model;
    }
    try {
      JSONObject mainObject = new JSONObject(bodyResult);
      JSONObject wordResult;
      JSONObject item;
      // Here words_result is an object keyed by the field label, each value holding its text under
      // "words".
      if (mainObject.has("words_result")) {
        wordResult = mainObject.getJSONObject("words_result");
        //解析单位名称
        if (wordResult.has("单位名称")) {
          item = wordResult.getJSONObject("单位名称");
          if (item.has("words")) {
            String name = item.getString("words");
            // "无" marks a blank field and is skipped, leaving that model field unset.
            if (!"无".equals(name)) {
              model.setCompanyName(name);
            }
          }
        }
        //解析公司法人
        if (wordResult.has("法人")) {
          item = wordResult.getJSONObject("法人");
          if (item.has("words")) {
            String name = item.getString("words");
            if (!"无".equals(name)) {
              model.setLegalPerson(name);
            }
          }
        }
        //解析统一信用代码
        if (wordResult.has("社会信用代码")) {
          item = wordResult.getJSONObject("社会信用代码");
          if (item.has("words")) {
            String signs = item.getString("words");
            if (!"无".equals(signs)) {
              String name;
              // Drops a trailing ASCII parenthesised part, e.g. "91350200ma2y (1/1)" becomes
              // "91350200MA2Y" after trim and upper-casing.
              if (signs.contains("(")) {
                name = signs.substring(0, signs.indexOf("(")).trim().toUpperCase();
              } else {
                name = signs.trim().toUpperCase();
              }
              model.setTaxID(name);
            }
          }
        }
        //解析有效期
        if (wordResult.has("有效期")) {
          item = wordResult.getJSONObject("有效期");
          if (item.has("words")) {
            String date = item.getString("words");
            if (!"无".equals(date)) {
              // Turns Chinese date units into dashes, e.g. "2030年05月01日" gives "2030-05-01"; text
              // without 年 or 月, such as "长期", has no dash and goes to the else branch.
              String formatted = date.replaceAll("[年月]", "-").replaceAll("日", "");
              StringBuilder builder = new StringBuilder();
              if (formatted.contains("-")) {
                builder.append(formatted);
              } else {
                // 纯数字日期按 yyyy-MM-dd 插入分隔符
                char[] str = date.toCharArray();
                String cut = "-";
                // Inserts dashes before indexes 4 and 6, so "20300501" becomes "2030-05-01"; "长期"
                // is too short for either and stays unchanged.
                for (int index = 0; index < str.length; index++) {
                  char item1 = str[index];
                  if (index == 4) {
                    builder.append(cut);
                  }
                  if (index == 6) {
                    builder.append(cut);
                  }
                  builder.append(item1);
                }
              }
              model.setExpiryDate(builder.toString());
            }
          }
        }
      }
    } catch (JSONException e) {

    }

    return model;
  }

  /**
   * 从业资格证解析，仅解析证件编码
   *
   * @param result body
   */
  public static String parseJobLicense(String result) {
    // Stays "" when no line holds a 19-digit run or the body is not valid JSON.
    String id = "";
    try {
      JSONObject mainObject = new JSONObject(result);
      JSONObject item;
      if (mainObject.has("words_result")) {
        // Unlike parseBusiness, words_result is an array of line objects here.
        JSONArray jsonArray = mainObject.getJSONArray("words_result");
        boolean isFound = false;
        // An error on one line ends the scan but keeps any id already found.
        try {
          for (int index = 0; index < jsonArray.length(); index++) {
            item = jsonArray.getJSONObject(index);
            if (item.has("words")) {
              String words = item.getString("words");
              // isFound makes the first line with a match win; later lines are read but not
              // searched.
              if (!isFound) {
                // The optional lookbehind always succeeds, so the result is the first 19
                // consecutive digits in the line; a longer digit run yields its first 19.
                Pattern pattern = Pattern.compile("(?<=\\D?)\\d{19}");
                Matcher matcher = pattern.matcher(words);

                if (matcher.find()) {
                  id = matcher.group();
                  isFound = true;
                }
              }
            }
          }
        } catch (JSONException e) {

        }
      }
    } catch (JSONException e) {

    }

    return id;
  }

  /**
   * 解析道路运输证OCR返回数据
   *
   * @param bodyResult OCR返回的数据
   */
  public static OCRBusinessLicenseModel parseRoad(String bodyResult) {
    OCRBusinessLicenseModel model = new OCRBusinessLicenseModel();
    // A null or empty body returns an unset model.
    if (TextUtils.isEmpty(bodyResult)) {
      return model;
    }
    try {
      JSONObject mainObject = new JSONObject(bodyResult);
      JSONObject item;
      if (mainObject.has("words_result")) {
        JSONArray jsonArray = mainObject.getJSONArray("words_result");
        //提取12位证号和有效期截止日期
        Pattern pattern;
        Matcher matcher;
        String words;
        // The first 12-digit run found is stored through setCompanyName, and isNameFound stops
        // further searching for it.
        boolean isNameFound = false;
        for (int index = 0; index < jsonArray.length(); index++) {
          item = jsonArray.getJSONObject(index);
          if (item.has("words")) {
            words = item.getString("words");
            if (!isNameFound) {
              // Example: a line "道路运输证号210211000123" yields "210211000123".
              pattern = Pattern.compile("(?<=\\D?)\\d{12}");
              matcher = pattern.matcher(words);

              if (matcher.find()) {
                model.setCompanyName(matcher.group());
                isNameFound = true;
              }
            }

            // Matches a range "start至end" where the start is optional; group 5 is the end date.
            // Every matching line overwrites the expiry, so the last one wins, e.g.
            // "2020年1月1日至2024年12月31日" gives "2024-12-31".
            pattern = Pattern.compile("(?<=(证件有效期)?.?)((\\d{1,4}年?\\d{1,2}月?\\d{1,2}日?)?(至)(\\d{1,4}年?\\d{1,2}月?\\d{1,2}日?))");
            matcher = pattern.matcher(words);

            if (matcher.find()) {
              words = matcher.group(5);
              if (!TextUtils.isEmpty(words)) {
                words = words.replaceAll("[年月]", "-").replaceAll("日", "");
                model.setExpiryDate(words);
              }
            }
          }
        }

      }
    } catch (JSONException e) {

    }

    return model;
  }

  /**
   * 解析行驶证OCR返回数据
   *
   * @param bodyResult OCR返回的数据
   */
  public static OCRVehicleLicenseModel parseVehicleLicense(String bodyResult) {
    OCRVehicleLicenseModel model = new OCRVehicleLicenseModel();
    // Gson's result replaces the freshly built model, so a null or empty body returns null and
    // malformed JSON throws JsonSyntaxException to the caller.
    model = new Gson().fromJson(bodyResult, OCRVehicleLicenseModel.class);
    return model;
  }

  /**
   * Single-method callback that is handed a File.
   */
  public interface FileCallback {
    void getFile(File file);
  }

}
