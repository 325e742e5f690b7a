/*
 * Loads the province, city and district tree from a JSON file in internal storage, falling back to
 * the bundled asset of the same name, then adds pinyin to every node and sorts each level. The
 * result is cached in the static model; readFile hands out clones of it. saveFile overwrites the
 * file with a downloaded body and clears the cache so the next readFile reparses it. Both do
 * blocking file IO and are marked for worker threads.
 */
package com.meltenex.basemodule.utils;

import androidx.annotation.WorkerThread;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.google.gson.Gson;
import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.model.ProvinceCityModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

public class ProvinceCityUtils {
  private final static String FILE_DIR = BaseApplication.getInstance().getApplicationContext()
          .getFilesDir().getAbsolutePath();
  private final static String NAME = "province_city.json";
  public final static String ALL_NAME = FILE_DIR + File.separator + NAME;
  /**
   * Shared cache for readFile and saveFile; null means not yet loaded or invalidated by a
   * download.
   */
  private static ProvinceCityModel model = null;

  private ProvinceCityUtils() {

  }

  @WorkerThread
  public static ProvinceCityModel readFile() {
    if (null == model) {
      // The city dictionary must be set up before sortModelData converts names to pinyin; this
      // runs on every reload.
      Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(BaseApplication.getInstance().getApplicationContext())));
      try {
        FileReader fileReader = new FileReader(ALL_NAME);
        model = new Gson().fromJson(fileReader, ProvinceCityModel.class);
      } catch (Exception e) {
        //本地文件读取失败时使用assets下的json
        try {
          // Reached when the stored file is missing or unparsable; if the asset also fails, null
          // is returned and the cache stays empty.
          InputStreamReader isr = new InputStreamReader(BaseApplication.getInstance().getAssets().open(NAME), StandardCharsets.UTF_8);
          model = new Gson().fromJson(isr, ProvinceCityModel.class);
        } catch (Exception e1) {
          return null;
        }
      }
      sortModelData();
    }
    // Callers receive model.clone(), so the cache itself is not handed out; how deep the copy goes
    // depends on ProvinceCityModel.clone.
    return model.clone();
  }


  @WorkerThread
  public static String saveFile(ResponseBody body) {
    File writtenFile = new File(ALL_NAME);
    // Creates the files directory if it is missing before writing.
    if (!writtenFile.getParentFile().exists()) {
      writtenFile.getParentFile().mkdirs();
    }
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      try {
        File file = new File(ALL_NAME);
        byte[] fileReader = new byte[4096];
        body.contentLength();

        inputStream = body.byteStream();
        outputStream = new FileOutputStream(file);
        // Copies the body in 4096-byte chunks until read returns -1.
        while (true) {
          int read = inputStream.read(fileReader);
          if (read == -1) {
            break;
          }
          outputStream.write(fileReader, 0, read);
        }
        outputStream.flush();
        // 更新缓存
        model = null;

        return ALL_NAME;
      } finally {
        if (inputStream != null) {
          inputStream.close();
        }
        if (outputStream != null) {
          outputStream.close();
        }
      }
    } catch (IOException e) {

      return null;
    }
  }

  /**
   * 数据排序
   */
  private static void sortModelData() {
    // Works bottom-up: each city's districts get pinyin and are sorted, then each province's
    // cities, then the provinces, with order from ProvinceCityModel's compareTo.
    List<ProvinceCityModel> provinces = model.getSubjections();
    List<ProvinceCityModel> cities;
    List<ProvinceCityModel> districts;
    for (ProvinceCityModel provinceItem : provinces) {
      cities = provinceItem.getSubjections();
      for (ProvinceCityModel cityItem : cities) {
        districts = cityItem.getSubjections();
        for (ProvinceCityModel disItem : districts) {
          disItem.setPinyin(Pinyin.toPinyin(disItem.getName(), ""));
        }
        Collections.sort(districts);
        cityItem.setPinyin(Pinyin.toPinyin(cityItem.getName(), ""));
      }
      Collections.sort(cities);
      provinceItem.setPinyin(Pinyin.toPinyin(provinceItem.getName(), ""));
    }
    Collections.sort(provinces);
  }
}
