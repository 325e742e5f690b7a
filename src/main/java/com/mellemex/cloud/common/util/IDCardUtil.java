/*
 * Turns ID card reader frames into PersonInfo objects. getPersonInfo checks the frame with
 * IDCardCommProtocol and picks a decoder by whether the frame carries a fingerprint. Each decoder
 * slices fixed byte ranges of the frame's data area into UTF-16LE text fields and maps numeric sex
 * and nation codes through lookup tables. It then hands the photo bytes to IDCReaderSDKWrapper and
 * re-encodes the resulting Bitmap as PNG. In the decoders any exception is logged and the whole
 * result becomes null. getGuid reads an identifier from a frame's first package.
 */
package com.mellemex.cloud.common.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.mellemex.cloud.IDCReaderWrapper.IDCReaderSDKWrapper;
import com.mellemex.cloud.common.entity.PersonInfo;
import com.mellemex.cloud.protocol.IDCardCommProtocol;

import java.io.ByteArrayOutputStream;

public class IDCardUtil {
  public static final byte[] LAST_PACKAGE = {
    (byte) 0xFF, 0x09, 0x02, 0x01, 0x00, 0x0B, (byte) 0xAA, (byte) 0xAA,
    (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x04, 0x00, 0x00, 0x41, 0x45, (byte) 0x9D, (byte) 0xAA
  };
  public static final String TAG = IDCardUtil.class.getSimpleName();
  /**
   * Java alias for UTF-16 little-endian without a byte-order mark, so every field holds two bytes
   * per character: a 30-byte name slot is 15 characters.
   */
  private final static String CHARSET_NAME = "UnicodeLittleUnmarked";
  /**
   * Indexed directly by the parsed nation code, so an entry's position is its code; reordering or
   * inserting entries shifts every decoded nation.
   */
  private final static String[] NATION =
    new String[] {
      "解码错",
      "汉",
      "蒙古",
      "回",
      "藏",
      "维吾尔",
      "苗",
      "彝",
      "壮",
      "布依",
      "朝鲜",
      "满",
      "侗",
      "瑶",
      "白",
      "土家",
      "哈尼",
      "哈萨克",
      "傣",
      "黎",
      "傈僳",
      "佤",
      "畲",
      "高山",
      "拉祜",
      "水",
      "东乡",
      "纳西",
      "景颇",
      "柯尔克孜",
      "土",
      "达斡尔",
      "仫佬",
      "羌",
      "布朗",
      "撒拉",
      "毛南",
      "仡佬",
      "锡伯",
      "阿昌",
      "普米",
      "塔吉克",
      "怒",
      "乌孜别克",
      "俄罗斯",
      "鄂温克",
      "德昴",
      "保安",
      "裕固",
      "京",
      "塔塔尔",
      "独龙",
      "鄂伦春",
      "赫哲",
      "门巴",
      "珞巴",
      "基诺",
      "编码错",
      "其他",
      "其他"
    };
  private final static String[] SEX = {"未知", "男", "女", "未说明"};


  /**
   * Returns an empty string unless the frame is both a valid data frame and a first package;
   * otherwise hands BufferUtil.dump the frame with 10, 8 and an empty string.
   */
  public static String getGuid(final byte[] frame) {
    if (!IDCardCommProtocol.isValidDataFrame(frame)) {
      return "";
    }
    if (!IDCardCommProtocol.isFirstPackage(frame)) {
      return "";
    }
    return BufferUtil.dump(frame, 10, 8, "");
  }

  /**
   * Bounds-checked lookup: codes outside the table, negatives included, give an empty string
   * instead of an exception.
   */
  private static String getNation(int nation) {
    if (nation >= 0 && nation < NATION.length) {
      return NATION[nation];
    }
    return "";
  }

  /**
   * Returns null for an invalid frame and also whenever either decoder fails, so callers must
   * null-check.
   */
  public static PersonInfo getPersonInfo(final byte[] frame) {
    if (!IDCardCommProtocol.isValidDataFrame(frame)) {
      return null;
    }
    // Logs at error level with tag "ren" on every valid frame, whichever branch runs.
    Log.e("ren","有有指纹？");
    if (IDCardCommProtocol.withFingerPrint(frame)) {
      Log.e("ren","有有指纹！");
      return getPersonInfoWithFingerPrint(frame);
    }
    Log.e("ren","沒有指纹！");

    return getPersonInfoWithoutFingerPrint(frame);
  }

  /**
   * Text fields start at data-area offset 16 and the fingerprint occupies offsets 1296 to 2319, so
   * the data area must hold at least 2320 bytes. A shorter one throws
   * ArrayIndexOutOfBoundsException, which the catch turns into null.
   */
  private static PersonInfo getPersonInfoWithFingerPrint(final byte[] frame) {
    final byte[] dataArea = IDCardCommProtocol.getDataArea(frame);
    final PersonInfo personInfo = new PersonInfo();
    try {
      byte[] buff = new byte[30];
      // 姓名 名称
      for (int i = 16; i <= 45; i++) {
        buff[i - 16] = dataArea[i];
      }
      // Each slice is copied into a buffer sized to its field and decoded whole, so any padding
      // characters inside the slot remain in the string.
      personInfo.setName(new String(buff, CHARSET_NAME));

      // 性别
      buff = new byte[2];
      for (int i = 46; i <= 47; i++) {
        buff[i - 46] = dataArea[i];
      }
      // The single character is parsed as an int, so "1" gives SEX[1]; a non-digit throws
      // NumberFormatException and the method returns null.
      personInfo.setSex(getSex(Integer.parseInt(new String(buff, CHARSET_NAME))));

      // 名族 民族
      buff = new byte[4];
      for (int i = 48; i <= 51; i++) {
        buff[i - 48] = dataArea[i];
      }
      // Two characters such as "01" parse to 1 and select NATION[1]; an out-of-range code yields
      // an empty string rather than failing.
      personInfo.setNation(getNation(Integer.parseInt(new String(buff, CHARSET_NAME))));

      // 生日 出生日期
      buff = new byte[16];
      for (int i = 52; i <= 67; i++) {
        buff[i - 52] = dataArea[i];
      }
      personInfo.setBirthday(new String(buff, CHARSET_NAME));

      // 住址 地址
      buff = new byte[70];
      for (int i = 68; i <= 137; i++) {
        buff[i - 68] = dataArea[i];
      }
      personInfo.setAddress(new String(buff, CHARSET_NAME));

      // 身份证号
      buff = new byte[36];
      // Kept as text rather than parsed, unlike sex and nation.
      for (int i = 138; i <= 173; i++) {
        buff[i - 138] = dataArea[i];
      }
      personInfo.setIdNumber(new String(buff, CHARSET_NAME));

      // 签发机关 签证机关
      buff = new byte[30];
      for (int i = 174; i <= 203; i++) {
        buff[i - 174] = dataArea[i];
      }
      personInfo.setIssueAuthority(new String(buff, CHARSET_NAME));

      // 有效期 起始
      buff = new byte[16];
      // Both validity dates are 16-byte, 8-character slots kept as raw strings; no date parsing or
      // checking happens here.
      for (int i = 204; i <= 219; i++) {
        buff[i - 204] = dataArea[i];
      }
      personInfo.setTermBegin(new String(buff, CHARSET_NAME));

      // 有效期 截止
      buff = new byte[16];
      for (int i = 220; i <= 235; i++) {
        buff[i - 220] = dataArea[i];
      }
      personInfo.setTermEnd(new String(buff, CHARSET_NAME));

      // 指纹
      buff = new byte[1024];
      // Raw fingerprint bytes are stored as-is, 1024 of them, with no character decoding.
      for (int i = 1296; i < 2320; i++) {
        buff[i - 1296] = dataArea[i];
      }
      personInfo.setFingerPrint(buff);
    } catch (Exception e) {
      Log.e(TAG, Log.getStackTraceString(e));
      return null;
    }

    // 照片数据处理
    // 去除第14、15两个字节
    byte[] photodata;
    try {
      // Drops data-area bytes 14 and 15: bytes 0-13 land at 0-13 and bytes 16-1295 at 14-1293,
      // 1294 bytes in all, and the final slot is zeroed to make 1295. This moves the name to
      // offset 14, the layout the non-1297 branch of getPersonInfoWithoutFingerPrint reads
      // directly.
      photodata = new byte[1295];
      for (int i = 0; i < 14; i++) {
        photodata[i] = dataArea[i];
      }

      for (int i = 16; i < 1296; i++) {
        photodata[i - 2] = dataArea[i];
      }
      photodata[1294] = 0;
    } catch (Exception e) {
      Log.e(TAG, Log.getStackTraceString(e));
      return null;
    }

    // 照片解码
    try {
      // If getBitmap throws or returns null, compress throws and the catch repeats the same decode
      // once; only a second failure drops the whole result.
      Bitmap bitmap = IDCReaderSDKWrapper.getBitmap(photodata);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

      personInfo.setPhoto(bos.toByteArray());

    }catch (Exception e){

      // 照片解码
      try {
        Bitmap bitmap = IDCReaderSDKWrapper.getBitmap(photodata);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

        personInfo.setPhoto(bos.toByteArray());

      }catch (Exception e2){
        Log.e(TAG, Log.getStackTraceString(e2));

        return null;
      }

    }


    return personInfo;
  }

  /**
   * Chooses the layout by data-area length. Exactly 1297 bytes means fields start at 16 and the
   * photo bytes are compacted by skipping bytes 14-15, as in the fingerprint path. Any other
   * length is read with fields from offset 14 and passed to getBitmap whole.
   */
  private static PersonInfo getPersonInfoWithoutFingerPrint(final byte[] frame) {
    final byte[] dataArea = IDCardCommProtocol.getDataArea(frame);
    final PersonInfo personInfo = new PersonInfo();

    byte[] photodata;
    if (dataArea.length == 1297) {
      try {
        byte[] buff = new byte[30];
        // 姓名 名称
        for (int i = 16; i <= 45; i++) {
          buff[i - 16] = dataArea[i];
        }
        personInfo.setName(new String(buff, CHARSET_NAME));

        // 性别
        buff = new byte[2];
        for (int i = 46; i <= 47; i++) {
          buff[i - 46] = dataArea[i];
        }
        personInfo.setSex(getSex(Integer.parseInt(new String(buff, CHARSET_NAME))));

        // 名族 民族
        buff = new byte[4];
        for (int i = 48; i <= 51; i++) {
          buff[i - 48] = dataArea[i];
        }
        personInfo.setNation(getNation(Integer.parseInt(new String(buff, CHARSET_NAME))));

        // 生日 出生日期
        buff = new byte[16];
        for (int i = 52; i <= 67; i++) {
          buff[i - 52] = dataArea[i];
        }
        personInfo.setBirthday(new String(buff, CHARSET_NAME));

        // 住址 地址
        buff = new byte[70];
        for (int i = 68; i <= 137; i++) {
          buff[i - 68] = dataArea[i];
        }
        personInfo.setAddress(new String(buff, CHARSET_NAME));

        // 身份证号
        buff = new byte[36];
        for (int i = 138; i <= 173; i++) {
          buff[i - 138] = dataArea[i];
        }
        personInfo.setIdNumber(new String(buff, CHARSET_NAME));

        // 签发机关 签证机关
        buff = new byte[30];
        for (int i = 174; i <= 203; i++) {
          buff[i - 174] = dataArea[i];
        }
        personInfo.setIssueAuthority(new String(buff, CHARSET_NAME));

        // 有效期 起始
        buff = new byte[16];
        for (int i = 204; i <= 219; i++) {
          buff[i - 204] = dataArea[i];
        }
        personInfo.setTermBegin(new String(buff, CHARSET_NAME));

        // 有效期 截止
        buff = new byte[16];
        for (int i = 220; i <= 235; i++) {
          buff[i - 220] = dataArea[i];
        }
        personInfo.setTermEnd(new String(buff, CHARSET_NAME));
      } catch (Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
        return null;
      }

      // 照片数据处理
      // 去除第14、15两个字节
      try {
        photodata = new byte[1295];
        for (int i = 0; i < 14; i++) {
          photodata[i] = dataArea[i];
        }

        for (int i = 16; i < 1296; i++) {
          photodata[i - 2] = dataArea[i];
        }
        photodata[1294] = 0;
      } catch (Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
        return null;
      }

      // 照片解码
      try {
        // As in the fingerprint path, the decode is tried twice on the same bytes before giving up
        // with null.
        Bitmap bitmap = IDCReaderSDKWrapper.getBitmap(photodata);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);



        personInfo.setPhoto(bos.toByteArray());
      } catch (Exception e) {
        // 照片解码
        try {
          Bitmap bitmap = IDCReaderSDKWrapper.getBitmap(photodata);
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

          personInfo.setPhoto(bos.toByteArray());

        }catch (Exception e2){
          Log.e(TAG, Log.getStackTraceString(e2));
          return null;

        }
      }

    } else {
      try {
        // Offsets here are the 1297 layout's minus two, so the name spans 14-43 instead of 16-45.
        byte[] buff = new byte[30];
        // 姓名 名称
        for (int i = 14; i <= 43; i++) {
          buff[i - 14] = dataArea[i];
        }
        personInfo.setName(new String(buff, CHARSET_NAME));

        // 性别
        buff = new byte[2];
        for (int i = 44; i <= 45; i++) {
          buff[i - 44] = dataArea[i];
        }
        personInfo.setSex(getSex(Integer.parseInt(new String(buff, CHARSET_NAME))));

        // 名族 民族
        buff = new byte[4];
        for (int i = 46; i <= 49; i++) {
          buff[i - 46] = dataArea[i];
        }
        personInfo.setNation(getNation(Integer.parseInt(new String(buff, CHARSET_NAME))));

        // 生日 出生日期
        buff = new byte[16];
        for (int i = 50; i <= 65; i++) {
          buff[i - 50] = dataArea[i];
        }
        personInfo.setBirthday(new String(buff, CHARSET_NAME));

        // 住址 地址
        buff = new byte[70];
        for (int i = 66; i <= 135; i++) {
          buff[i - 66] = dataArea[i];
        }
        personInfo.setAddress(new String(buff, CHARSET_NAME));

        // 身份证号
        buff = new byte[36];
        for (int i = 136; i <= 171; i++) {
          buff[i - 136] = dataArea[i];
        }
        personInfo.setIdNumber(new String(buff, CHARSET_NAME));

        // 签发机关 签证机关
        buff = new byte[30];
        for (int i = 172; i <= 201; i++) {
          buff[i - 172] = dataArea[i];
        }
        personInfo.setIssueAuthority(new String(buff, CHARSET_NAME));

        // 有效期 起始
        buff = new byte[16];
        for (int i = 202; i <= 217; i++) {
          buff[i - 202] = dataArea[i];
        }
        personInfo.setTermBegin(new String(buff, CHARSET_NAME));

        // 有效期 截止
        buff = new byte[16];
        for (int i = 218; i <= 233; i++) {
          buff[i - 218] = dataArea[i];
        }
        personInfo.setTermEnd(new String(buff, CHARSET_NAME));
      } catch (Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
        return null;
      }

      // 照片解码
      try {
        // The uncompacted data area goes to getBitmap unchanged, with no trailing zero byte
        // appended.
        Bitmap bitmap = IDCReaderSDKWrapper.getBitmap(dataArea);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

        personInfo.setPhoto(bos.toByteArray());
      } catch (Exception e) {

        // 照片解码
        try {

          Bitmap bitmap = IDCReaderSDKWrapper.getBitmap(dataArea);
          ByteArrayOutputStream bos = new ByteArrayOutputStream();

          bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

        personInfo.setPhoto(bos.toByteArray());
        }catch (Exception e2){
          Log.e(TAG, Log.getStackTraceString(e2));
          return null;

        }
      }
    }
    return personInfo;
  }


  /**
   * Same bounds rule as getNation: codes 0 to 3 map to SEX, anything else gives an empty string.
   */
  private static String getSex(int sex) {
    if (sex >= 0 && sex < SEX.length) {
      return SEX[sex];
    }
    return "";
  }
}
