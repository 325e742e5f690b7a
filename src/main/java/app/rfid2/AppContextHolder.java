/*
 * Lazily creates one shared holder, using double-checked locking on a volatile field so the
 * instance is built once and then seen by every thread.
 */
package app.rfid2;

import android.content.Context;

public class AppContextHolder {
  
  public static volatile AppContextHolder instance;
  
  public static AppContextHolder getInstance() {
    if (instance == null) {
      synchronized (AppContextHolder.class) {
        if (instance == null) {
          instance = new AppContextHolder();
        }
      }
    }
    return instance;
  }

  public void initContext(Context context) {
    if (context != null) {
      context.getApplicationContext();
    }
  }
}
