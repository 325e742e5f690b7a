/*
 * Keeps one ScreenTimer per screen name in a static map and passes lifecycle timestamps to it.
 * Each setter creates the timer on first use, so the setters can be called in any order. The
 * readers return 0 for a null or unknown name and never create an entry. finishActivity resets a
 * timer but leaves it in the map, so a later visit under the same name reuses that object.
 */
package com.melvotra.android;

import com.melvotra.android.util.AppLog;

import java.util.HashMap;
import java.util.Map;

public class ActivityTimer {
    /**
     * This map is shared by all callers and keyed by screen name. It is a plain HashMap with no
     * synchronization, and no code here ever removes an entry.
     */
    private static Map<String,ScreenTimer> activityTimes=new HashMap<>();

    private static void putActivityTime(String activityName, ScreenTimer time){
        // Because of this guard, a null name or a null timer is never stored.
        if(time==null||activityName==null)return;
        AppLog.debug("addActivityLifeTime activityName:"+activityName);
        activityTimes.put(activityName,time);
    }

    public static long getLoadTime(String activityName){
        // A null name, or a name with no timer, gives 0, so a caller cannot tell "never recorded"
        // from a real zero duration.
        if(activityName == null) return 0;
        long loadTime=0;
        ScreenTimer time = activityTimes.get(activityName);
        if(time!=null){
            AppLog.debug("loadTime activityName:"+activityName+", loadTime:"+time.getDuration());
            loadTime = time.getDuration();
        }
        return loadTime;
    }

    public static long getEndTime(String activityName) {
        if(activityName == null) return 0;
        long endTime = 0L;
        ScreenTimer time = activityTimes.get(activityName);
        if(time!=null){
            // Returns the timer's session duration, not a raw timestamp.
            endTime = time.getSessionDuration();
        }
        return endTime;
    }

    //用户进入界面时的时间戳
    public static void setLoadTime(String activityName,long startTime) {
        if(activityName == null) return;
        ScreenTimer time = activityTimes.get(activityName);
        // Creates and registers the timer only when it is missing, so later setters and getters
        // for this name work on the same instance.
        if(time == null){
            time = new ScreenTimer();
            putActivityTime(activityName,time);
        }
        time.setStartTimestamp(startTime);
    }

    //用户创建界面的时间戳
    public static void setStartTime(String activityName,long startTime) {
        if(activityName == null) return;
        ScreenTimer time = activityTimes.get(activityName);
        if(time == null){
            time = new ScreenTimer();
            putActivityTime(activityName,time);
        }
        time.setCreateTimestamp(startTime);
    }

    //设置退出界面时间戳
    public static void setEndTime(String activityName,long endTime) {
        if(activityName == null) return;
        ScreenTimer time = activityTimes.get(activityName);
        if(time == null){
            time = new ScreenTimer();
            putActivityTime(activityName,time);
        }
        time.setResumeTimestamp(endTime);
    }

    //设置暂停界面
    public static void setPauseTime(String activityName, long timestamp) {
        if(activityName == null) return;
        ScreenTimer time = activityTimes.get(activityName);
        if(time == null){
            time = new ScreenTimer();
            putActivityTime(activityName,time);
        }
        time.setStopTimestamp(timestamp);
    }
    //设置恢复界面
    public static void setResumeTime(String activityName, long timestamp) {
        if(activityName == null) return;
        ScreenTimer time = activityTimes.get(activityName);
        if(time == null){
            time = new ScreenTimer();
            putActivityTime(activityName,time);
        }
        time.setPauseTimestamp(timestamp);
    }

    public static boolean isNewActivity(String activityName) {
        if(activityName==null) return true;
        ScreenTimer time = activityTimes.get(activityName);
        // For a known name the result is the timer's isStarted value. A null or unknown name
        // counts as new.
        if(time != null) return time.isStarted();
        return true;
    }

    public static void finishActivity(String activityName) {
        if(activityName==null) return;
        ScreenTimer time = activityTimes.get(activityName);
        if(time != null){
            // The entry stays in the map after reset, so the getters and isNewActivity still find
            // this object.
            time.reset();
        }
    }
}
