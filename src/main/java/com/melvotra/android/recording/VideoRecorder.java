package com.melvotra.android.recording;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.navigation.fragment.NavHostFragment;

import com.melvotra.android.AppInsight;
import com.melvotra.android.Analytics;
import com.melvotra.android.RemoteConfig;
import com.melvotra.android.RenderType;
import com.melvotra.android.SessionTracker;
import com.melvotra.android.encoder.EncodeTimer;
import com.melvotra.android.encoder.TimerRegistry;
import com.melvotra.android.events.DeviceOrientation;
import com.melvotra.android.events.DisplaySize;
import com.melvotra.android.events.DisplayUtils;
import com.melvotra.android.events.DrawableUtils;
import com.melvotra.android.events.GestureTracker;
import com.melvotra.android.events.ScreenBitmap;
import com.melvotra.android.events.ScreenSession;
import com.melvotra.android.events.ScreenTracker;
import com.melvotra.android.events.ScreenType;
import com.melvotra.android.events.SensitiveViewDetector;
import com.melvotra.android.events.WindowHolder;
import com.melvotra.android.events.WindowInfo;
import com.melvotra.android.events.WindowMonitor;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.FileUtils2;
import com.melvotra.android.util.ScreenUtils;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class VideoRecorder {
    public static boolean enabled;
    private static VideoRecorder instance;

    private volatile boolean recording=false;

    private final ReentrantLock frameLock = new ReentrantLock();
    private final Condition frameCondition = this.frameLock.newCondition();

    private List<WindowInfo> rootViews;
    private final Rect clipRect = new Rect();
    private long lastSnapshotTimeMs = -1L;
    private boolean snapshotTaken = false;
    private final List<ScreenSession> frameQueue = new ArrayList();
    private Paint blackPaint = new Paint();
    private DisplaySize deviceDimension;
    private DisplaySize videoDimension;

    private boolean paused;
    public Thread videoThread;

    protected String videoPath;

    private long startTimeMs = -1L;
    private long lastFrameTimeMs;
    private EncodeTimer rootViewsTimer=TimerRegistry.getInstance().getTimer("VideoRecorder RootViewsFetching");
    private EncodeTimer listenerTimer=TimerRegistry.getInstance().getTimer("VideoRecorder SystemEventListener_tick");
    private EncodeTimer orientationTimer=TimerRegistry.getInstance().getTimer("VideoRecorder OrientationDetection");
    private EncodeTimer privacyTimer=TimerRegistry.getInstance().getTimer("VideoRecorder PrivacyCheck");
    private EncodeTimer appendTimer=TimerRegistry.getInstance().getTimer("VideoRecorder VideoAppend") ;
    public EncodeTimer screenShotTimer=TimerRegistry.getInstance().getTimer("ScreenShot Timer_tick");
    private EncodeTimer screenshotWriteTimer=TimerRegistry.getInstance().getTimer("VideoRecorder Screenshot");
    private EncodeTimer nonGlMixTimer= TimerRegistry.getInstance().getTimer("NonGLMix");
    private EncodeTimer hideViewsTimer=TimerRegistry.getInstance().getTimer("HideViews");
    private Ticker timer;
    private int frameCount=0;
    private int currentMinute=-1;
    public static List<String> visibleFragments = new ArrayList<>();
    /**
     * PixelCopy reports here, not on the UI thread, as the capture waits on the UI thread for the copy.
     */
    private static HandlerThread pixelCopyThread = new HandlerThread("app_insight_pixelcopy");

    static {
        pixelCopyThread.start();
    }


    private VideoRecorder() {
        blackPaint.setColor(Color.BLACK);

        deviceDimension = DisplayUtils.getSizeCache().getSize(true);

        initVideoDimension();
        startTimer();
    }

    public static VideoRecorder getInstance() {
        Class localClass = VideoRecorder.class;
        synchronized (localClass) {
            synchronized (VideoRecorder.class) {
                if (instance == null) {
                    instance = new VideoRecorder();
                }
                return instance;
            }
        }
    }

    private void addEmptyScreenshot() {

        if(Analytics.getConfig().isFillEmptyScreen()) {
            AppLog.debug("call addEmptyScreenshot");
            enqueueFrame(createEmptyFrame());
        }
    }


    private void installListener(){
        listenerTimer.start();
        try{
            WindowMonitor.getInstance().refreshRoots();
        }catch(Exception e){
            AppLog.debug("install listener error !"+e.toString());
        }
        listenerTimer.stop();
    }
    private void waitVideoProcessorJoin() {
        try {
            this.frameLock.lock();
            AppLog.debug("---waitVideoProcessorJoin---in-1");
            this.frameCondition.signalAll();
        } finally {
            AppLog.debug("---waitVideoProcessorJoin---out-1");
            this.frameLock.unlock();
        }

        try {
            this.frameLock.lock();
            AppLog.debug("---waitVideoProcessorJoin---in-2");
            this.frameCondition.await(1500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AppLog.error("wait video processor interrupted!" +e);
        } finally {
            AppLog.debug("---waitVideoProcessorJoin---out-2");
            this.frameLock.unlock();
        }
    }

    private ScreenSession createEmptyFrame() {
        ScreenSession item = new ScreenSession();
        item.setScreenInfo(DisplayUtils.getSizeCache().getCurrentOrientation());
        int screenWidth = ScreenUtils.getConfiguredWidth();
        int screenHeight = ScreenUtils.getScaledHeight();
        ScreenBitmap scanResult = new ScreenBitmap(screenWidth, screenHeight);

        item.setActionInfo(scanResult);
        return item.getActionInfo() == null?null:item;
    }

    private void deleteVideoFile() {
        AppLog.debug("Deleting video file...");

        File videoFile = new File(videoPath);
        FileUtils2.deleteContents(videoFile);
    }

    public void loopScreenShotToVideo() {
        AppLog.debug("--------------"+this.recording);
        AtomicCounter imageCounter = new AtomicCounter(0);

        while(this.recording && !Thread.interrupted()) {
            try {
                long loopStartMs = DisplayUtils.uptimeMillis();

                this.drainFrameQueue(imageCounter);
                long waitTime = 1000L - (DisplayUtils.uptimeMillis() - loopStartMs);
                if(waitTime > 0L) {
                    this.frameLock.lock();
                    this.frameCondition.await(waitTime, TimeUnit.MILLISECONDS);
                }
            } catch (Throwable error) {
                try {
                    AppLog.warn("Fatal error in video thread."+error.getMessage());
                } finally {
                    if (this.frameLock.isHeldByCurrentThread()) {
                        this.frameLock.unlock();
                    }
                }

                return;
            }

            // the lock is only taken when there was time left to wait
            if (this.frameLock.isHeldByCurrentThread()) {
                this.frameLock.unlock();
            }
        }
        AppLog.debug("stop write image to video, image left:"+frameQueue.size());
        while(frameQueue.size() > 0){
            drainFrameQueue(imageCounter);
        }

        try {
            this.finishVideoRecording(imageCounter.currentValue());
            this.frameLock.lock();
            AppLog.debug("---loopScreenShotToVideo---in-2");
            this.frameCondition.signalAll();
        } catch (Exception ex) {
            AppLog.debug(ex.getMessage());
            ex.printStackTrace();
        } finally {
            AppLog.debug("---loopScreenShotToVideo---out-2");
            if (this.frameLock.isHeldByCurrentThread()) {
                this.frameLock.unlock();
            }
        }

    }


    public boolean isPaused() {
        return this.paused;
    }

    public void doScreenShot() throws Exception {
        try {
            listenerTimer.start();
            AppLog.debug("install listener, current framecount:"+listenerTimer.getCount());
            try{
                WindowMonitor.getInstance().refreshRoots();
            }catch(Exception e){
                AppLog.debug("install listener error !"+e.toString());
            }
            listenerTimer.stop();
            Analytics analytics = Analytics.getInstance();
            if(analytics == null) {
                return;
            }

            if(analytics.getRenderType() != RenderType.RENDER_TYPE_ONE_SECOND) {
                return;
            }

            if(!Analytics.getConfig().isScrollRenderingEnabled() && GestureTracker.isScrolling) {
                AppLog.debug("return in scrolling state");
                return;
            }

            if(lastSnapshotTimeMs == -1L) {
                lastSnapshotTimeMs = System.currentTimeMillis();
            } else {
                lastSnapshotTimeMs = System.currentTimeMillis();
            }

            orientationTimer.start();
            DisplayUtils.getSizeCache().refreshOrientation();
            orientationTimer.stop();

            Activity activity = SessionTracker.getCurrentActivity();
            if (activity!=null){
                FragmentManager fragmentManager = activity.getFragmentManager();
                if (fragmentManager != null) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        List<Fragment> fragments = fragmentManager.getFragments();
                        if (fragments != null && fragments.size() > 0) {
                            List<String> visibleFragmentList = new ArrayList<String>();
                            for (Fragment f : fragments) {
                                if (f.isVisible() && f.getUserVisibleHint()) {
                                    visibleFragmentList.add(f.getClass().getName());
                                    AppLog.debug("fragment"," fragment visible and hint true: "+String.valueOf(f));
                                }
                            }
                            VideoRecorder.visibleFragments.retainAll(visibleFragmentList);
                            if (!VideoRecorder.visibleFragments.containsAll(visibleFragmentList)){
                                VideoRecorder.visibleFragments.clear();
                                VideoRecorder.visibleFragments.addAll(visibleFragmentList);
                                for (String name:visibleFragmentList){
                                    AppLog.debug("fragment","add fragment info: "+name);
                                    int index = name.lastIndexOf(".");
                                    if (index != -1) {
                                        ScreenTracker.getInstance()
                                                .recordScreenSimple(name.substring(index), 0L,ScreenType.SCREEN_REGULAR,null,null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            try {
                // 反射处理AndroidX情况
                Activity currentActivity = SessionTracker.getCurrentActivity();
                if (currentActivity != null) {
                    Method getSupportFragmentManagerMethod = currentActivity.getClass().getMethod("getSupportFragmentManager");
                    Object support_fragment_manager = getSupportFragmentManagerMethod.invoke(currentActivity);
                    if (support_fragment_manager!=null) {
                        Method get_all_fragments = support_fragment_manager.getClass().getMethod("getFragments");
                        List supportFragments = (List) get_all_fragments.invoke(support_fragment_manager);
                        if (supportFragments != null && supportFragments.size() > 0) {
                            List<String> visibleFragmentList = new ArrayList<String>();
                            for (Object f : supportFragments) {
                                if (f.getClass().getName().equals("androidx.navigation.fragment.NavHostFragment")) {
                                    NavHostFragment navHostFragment = (NavHostFragment) f;
                                    androidx.fragment.app.FragmentManager childFragmentManager = navHostFragment.getChildFragmentManager();
                                    List<androidx.fragment.app.Fragment> childFragments = childFragmentManager.getFragments();
                                    for (androidx.fragment.app.Fragment fragment:childFragments) {
                                        Method isVisibleMethod = fragment.getClass().getMethod("isVisible");
                                        Boolean isVisible= (Boolean) isVisibleMethod.invoke(fragment);
                                        if (isVisible && (Boolean) fragment.getClass().getMethod("getUserVisibleHint").invoke(fragment)) {
                                            visibleFragmentList.add(fragment.getClass().getName());
                                            AppLog.debug("fragment","NavHostFragment reflect fragment visible and hint true: "+String.valueOf(fragment));
                                        }
                                    }
                                } else {
                                    Method isVisibleMethod = f.getClass().getMethod("isVisible");
                                    Boolean isVisible= (Boolean) isVisibleMethod.invoke(f);
                                    if (isVisible && (Boolean) f.getClass().getMethod("getUserVisibleHint").invoke(f)) {
                                        visibleFragmentList.add(f.getClass().getName());
                                        AppLog.debug("fragment","reflect fragment visible and hint true: "+String.valueOf(f));
                                    }
                                }
                            }
                            VideoRecorder.visibleFragments.retainAll(visibleFragmentList);
                            if (!VideoRecorder.visibleFragments.containsAll(visibleFragmentList)){
                                VideoRecorder.visibleFragments.clear();
                                VideoRecorder.visibleFragments.addAll(visibleFragmentList);
                                for (String name:visibleFragmentList){
                                    AppLog.debug("fragment","reflect add fragment info: "+name+", visitFragment size:"+visibleFragmentList.size());
                                    int index = name.lastIndexOf(".");
                                    if (index != -1) {
                                        AppLog.debug("fragment","reflect addScreenInfo: "+name.substring(index+1));
                                        ScreenTracker.getInstance()
                                                .recordScreenSimple(name.substring(index+1), 0L,ScreenType.SCREEN_REGULAR,null,null);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                AppLog.warn("fragment", "reflect isFragmentVisible error:"+e);
            }

            AppLog.debug("doScreenShot mInRecording:"+this.recording+", isAppInForeground:"+Analytics.getInstance().isAppInForeground()+", isActivityInPause:"+Analytics.getInstance().isActivityInPause());
            boolean isRecordingWhileInForegroundAndResume = this.recording && Analytics.getInstance().isAppInForeground() && !Analytics.getInstance().isActivityInPause();
            if(!isRecordingWhileInForegroundAndResume) {
                if(this.recording) {
                    addEmptyScreenshot();
                } else {
                    AppLog.debug("not in recording status");
                }
                return;
            }
            try {
                //屏幕截图完整的流程
                rootViewsTimer.start();
                ArrayList<WindowInfo> scanResult = WindowMonitor.getInstance().collectWindowViews();
                if(scanResult == null) {
                    return;
                }

                Object[] arrayObjects = scanResult.toArray();
                View[] frameWindows = new View[arrayObjects.length];

                for(int i = 0; i < arrayObjects.length; ++i) {
                    frameWindows[i] = ((WindowInfo)arrayObjects[i]).getView();
                }

                if(this.rootViews != null) {
                    this.rootViews.clear();
                }

                this.rootViews = scanResult;
                privacyTimer.start();
                boolean containsWebView = SensitiveViewDetector.getInstance().scanWindows(this.rootViews);
                AppLog.debug("containWebView is "+containsWebView);
                privacyTimer.stop();

                try {
                    if(!this.paused && !this.rootViews.isEmpty()) {
                        this.drawRootViews(this.rootViews,containsWebView);
                        Analytics.getInstance().setLastRenderTime(System.currentTimeMillis());
                        this.rootViews.clear();
                        SensitiveViewDetector.getInstance().clearHiddenRects();
                    } else {
                        AppLog.debug("Adding empty screenshot because:"+(this.rootViews.isEmpty()?"root views are empty":"video is paused"));
                        this.addEmptyScreenshot();
                        this.rootViews.clear();
                        SensitiveViewDetector.getInstance().clearHiddenRects();
                    }
                } catch (Throwable e) {
                    AppLog.debug("doScreenShot error:" + e.getMessage());
                    this.rootViews.clear();
                }
            } finally {
                rootViewsTimer.stop();
            }
        } catch (Throwable throwable){
            AppLog.warn("doScreenShot error",throwable);
        }
    }

    public void stopRecording() {
        if(this.recording) {
            this.recording = false;
            this.waitVideoProcessorJoin();
        }
    }
    public void startTimer(){
        MainThreadTicker ticker = new MainThreadTicker(new CaptureTask(this), 1000);
        timer = ticker;
        timer.start();
    }
    public void initVideoDimension() {
        int width = ScreenUtils.getConfiguredWidth();
        int height = ScreenUtils.getScaledHeight();
        this.videoDimension = new DisplaySize(width, height);
    }

    public boolean isRecording() {
        return this.recording;
    }

    public long getStartTimeMs() {
        return this.startTimeMs;
    }

    public DisplaySize getVideoDimension() {
        return this.videoDimension;
    }
    public void takeSnapshotImpl(boolean calledByUser) {

        if(!this.recording) {
            return;
        }

        if(this.lastSnapshotTimeMs == -1L) {
            this.lastSnapshotTimeMs = System.currentTimeMillis();
        } else {
            long currentTimeMs = System.currentTimeMillis();
            long deltaTimeMs = currentTimeMs - this.lastSnapshotTimeMs;
            if(calledByUser && deltaTimeMs < 900L) {
                return;
            }

            this.lastSnapshotTimeMs = currentTimeMs;
        }

        orientationTimer.start();
        DisplayUtils.getSizeCache().refreshOrientation();
        orientationTimer.stop();

        AppLog.debug("takeSnapshotImpl mInRecording:"+this.recording+", isAppInForeground:"+Analytics.getInstance().isAppInForeground()+", isActivityInPause:"+Analytics.getInstance().isActivityInPause());
        boolean isRecordingWhileInForegroundAndResume = this.recording && Analytics.getInstance().isAppInForeground() && !Analytics.getInstance().isActivityInPause();
        if(!isRecordingWhileInForegroundAndResume) {
            if(this.recording) {
                AppLog.debug("mInRecording Adding empty screenshot");
                this.addEmptyScreenshot();
                snapshotTaken=false;
            } else {
                AppLog.debug("not in recording status");
            }
            return;
        }
        try {
            //屏幕截图完整的流程
            rootViewsTimer.start();
            ArrayList<WindowInfo> scanResult = WindowMonitor.getInstance().collectWindowViews();
            if(scanResult == null) {
                return;
            }

            Object[] arrayObjects = scanResult.toArray();
            View[] frameWindows = new View[arrayObjects.length];

            for(int i = 0; i < arrayObjects.length; ++i) {
                frameWindows[i] = ((WindowInfo)arrayObjects[i]).getView();
            }

            if(this.rootViews != null) {
                this.rootViews.clear();
            }

            this.rootViews = scanResult;
            privacyTimer.start();
            boolean containsWebView = SensitiveViewDetector.getInstance().scanWindows(this.rootViews);
            AppLog.debug("containWebView is:"+containsWebView);
            privacyTimer.stop();

            try {
                if(!this.paused && !this.rootViews.isEmpty()) {
                    this.drawRootViews(this.rootViews,containsWebView);
                    Analytics.getInstance().setLastRenderTime(System.currentTimeMillis());
                    snapshotTaken=true;
                    this.rootViews.clear();
                    SensitiveViewDetector.getInstance().clearHiddenRects();
                } else {
                    AppLog.debug("Adding empty screenshot because:"+(this.rootViews.isEmpty()?"root views are empty":"video is paused"));
                    this.addEmptyScreenshot();
                    this.rootViews.clear();
                    SensitiveViewDetector.getInstance().clearHiddenRects();
                    snapshotTaken=false;
                }
            } catch (Throwable e) {
                AppLog.debug("doScreenShot error:" + e.getMessage());
                this.rootViews.clear();
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            rootViewsTimer.stop();
        }
    }

    public void postToTimerThread(Runnable runnable){
        this.timer.getHandler().post(runnable);
    }

    public void takeSnapshot(boolean calledByUser) {

        if(Analytics.getInstance().isAppInForeground()){
            installListener();
        }
        if (Analytics.getInstance().getRenderType()!=RenderType.RENDER_TYPE_UI_CHANGE){
            AppLog.debug("rentType is not RENDER_TYPE_UI_CHANGE");
            return;
        }
        timer.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    takeSnapshotImpl(calledByUser);
                }catch (Throwable throwable){
                  AppLog.warn("takeSnapshotImpl error",throwable);
                }
            }
        }, 100L);
    }

    private void storeWebpPic(byte[] data, String f_name) {
        try {
            File file = FileUtils2.getSessionFile(f_name);
            AppLog.debug("storeWebpPic dest:"+file);

            FileOutputStream f = new FileOutputStream(file, false);
            f.write(data);
            f.close();
        } catch (Exception e) {
            AppLog.warn("error storeWebpPic:",e);
        }
    }

    private void writeFrameToFile(byte[] data, int frameCounter, long timeStampMs) {
        try {

            String sessionId = AppInsight.getSessionID();
            String f_name = buildWebpName(sessionId, frameCounter, timeStampMs);
            AppLog.debug("video new SessionId:"+sessionId+", webpName:"+f_name);

            byte[] formDataBytes = VideoUploader.buildMultipartBody(data, sessionId, f_name);

            int minute = (int) (timeStampMs / 1000 / 60);
            if (minute > this.currentMinute) {
                if (this.currentMinute != -1) {
                    Analytics.getInstance().onMinuteFinished(this.currentMinute);
                }
                this.currentMinute = minute;
            }
            File file = FileUtils2.getIndexedSessionFile(sessionId, minute);

            AppLog.debug("write " + f_name+" to file:"+file.getAbsolutePath());
            FileOutputStream f = new FileOutputStream(file, true);
            f.write(formDataBytes);
            f.close();

        } catch (Exception e) {
            AppLog.warn("error writeByteArrayToFileNew:",e);
        }
    }

    private String buildWebpName(String sessionId, int frameCounter, long timeStampMs) {
        return sessionId + "-" + frameCounter + "-" + timeStampMs;
    }

    /**
     * Covers the hidden areas, compresses the frame to WebP and appends it to the session file.
     */
    private void writeScreenShotToVideo(final ScreenSession screenSession, int frameIndex) {
        ScreenBitmap rootViewInfo = screenSession.getActionInfo();
        if (rootViewInfo !=null && rootViewInfo.getBitmap() !=null) {
            // 在view树绘制完成后，将需要隐藏的区域用黑色覆盖
            hideViewsTimer.start();
            applyHiddenRects(screenSession);
            hideViewsTimer.stop();
            appendTimer.start();
            AppLog.debug("writeScreenShotToVideo");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rootViewInfo.getBitmap().compress(Bitmap.CompressFormat.WEBP, RemoteConfig.getInstance().getImageQuality(), baos);
            long localStartTime = screenSession.getStartTime();
            long sessionStartTime = AppInsight.getSessionStartTime();
            long diff = localStartTime - sessionStartTime;
            // store to webp format
            writeFrameToFile(baos.toByteArray(), frameIndex, diff);
            long timeStampMs = (screenSession.getStartTime() - sessionStartTime)*1000;
            if (timeStampMs> lastFrameTimeMs||lastFrameTimeMs==0) {
                try{
                    this.frameCount++;
                    lastFrameTimeMs=timeStampMs;
                }catch (Throwable e) {
                    e.printStackTrace();
                    AppLog.error("Unable to write buffer to video");
                }
            }
            screenSession.getActionInfo().recycle();
            screenSession.setActionInfo(null);
            appendTimer.stop();
        } else {
            AppLog.error("bitmap with canvas is null");
        }
    }

    private void drawHiddenRects(ScreenSession screenSession){
        List<Rect> sensitiveRects = screenSession.getIgnoredRects();
        if (sensitiveRects!=null && sensitiveRects.size()>0) {
            ScreenBitmap scanResult = screenSession.getActionInfo();
            if (scanResult == null) {
                return;
            }
            try {
                Canvas canvas = scanResult.getCanvas();
                for (Rect itemRect : sensitiveRects) {
                    int canvasSave = canvas.save();
                    drawWithOrientation(itemRect, screenSession.getScreenInfo(), canvas);
                    this.clipRect.set(0, 0, itemRect.width(), itemRect.height());
                    canvas.drawRect(this.clipRect, this.blackPaint);
                    canvas.restoreToCount(canvasSave);
                }
                screenSession.getIgnoredRects().clear();
            } catch (Throwable e) {
                AppLog.error( e.getMessage());
            }
        }
    }

    private synchronized void drainFrameQueue(AtomicCounter imageCounter) {

        while(true) {
            ScreenSession currentScreenSession;
            synchronized(this.frameQueue) {
                if(this.frameQueue.isEmpty()) {
                    return;
                }
                currentScreenSession = this.frameQueue.remove(0);
            }
            writeScreenShotToVideo(currentScreenSession, imageCounter.nextValue());
        }
    }

    private void finishVideoRecording(int frameIndex) {
        AppLog.debug("finish video recording");
        AppLog.debug("current frame count:" + this.frameCount);


        if(Analytics.getConfig().isFillEmptyScreen()) {
            while (this.frameCount <=2) {
                if (!Thread.currentThread().isInterrupted()) {
                    this.frameCount++;
                    ScreenSession frameToWrite = this.createEmptyFrame();

                    if(frameToWrite != null) {
                        AppLog.info("Adding forced empty frame at:%d", Long.valueOf(frameToWrite.getStartTime()));
                        writeScreenShotToVideo(frameToWrite, frameIndex);
                    }
                } else {
                    AppLog.debug("screen to video thread is Interrupted");
                    return;
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void drawRootViews(List<WindowInfo> rootViews,boolean containsWebView) {
        if(rootViews == null || rootViews.size() <= 0) {
            return;
        }
        screenshotWriteTimer.start();
        ScreenSession screenSession = new ScreenSession();
        screenSession.setScreenInfo(DisplayUtils.getSizeCache().getCurrentOrientation());
        int videoWidth = this.videoDimension.getWidth();
        int videoHeight = this.videoDimension.getHeight();
        ScreenBitmap rootViewInfo = new ScreenBitmap(videoWidth, videoHeight);
        screenSession.setActionInfo(rootViewInfo);

        try {
            for (WindowInfo windowInfo : rootViews) {

                View rootView = windowInfo.getView();
                if (rootView == null || !rootView.isShown() || DrawableUtils.getWindow(rootView) == null) {
                    continue;
                }
                WindowHolder currentRoot = WindowMonitor.getInstance().findRootFor(rootView);
                if (currentRoot != null) {
                    Window window = currentRoot.getWindow();
                    if (window == null) {
                        continue;
                    }
                    WindowManager.LayoutParams params = window.getAttributes();
                    if (params!=null) {
                        if ((params.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                            continue;
                        }
                    }
                }

                // 此处即进行后续绘制，结合前面的sensitiveRects，经原始view+黑色矩形合并成最终的截图。
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    AppLog.debug("do screen Build.VERSION.SDK_INT >= Build.VERSION_CODES.O");
                    Activity activity = SessionTracker.getCurrentActivity();
                    if (activity!=null) {
                        AppLog.debug( "find currentActivity");
                        copyWindowPixels(windowInfo.getView(), activity.getWindow(), screenSession.getActionInfo().getBitmap());
                    }
                } else {
                    this.drawViewToCanvas(screenSession, screenSession.getActionInfo().getCanvas(), windowInfo,containsWebView);
                }

                ArrayList<Rect> sensitiveRects = SensitiveViewDetector.getInstance().getHiddenRects();
                if (sensitiveRects!=null && sensitiveRects.size()>0) {
                    for (Rect rect:sensitiveRects){
                        AppLog.debug("hide",rect.toString());
                    }
                }
                screenSession.addIgnoredRects(sensitiveRects,true);
                GestureTracker.TouchPoint[] touches = GestureTracker.recentTouches;
                Paint paint = new Paint();
                float startX=0,startY=0,endX=0,endY=0;
                paint.setAntiAlias(true);
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(252);
                int counter=0;
                for (final GestureTracker.TouchPoint touch:touches){
                    if (touch!=null) {
                        long delta_time=screenSession.getStartTime()-touch.time;
                        if (touch.time != 0 && screenSession.getStartTime() - touch.time < 1000) {
                            float x=touch.x, y=touch.y;
                            if (counter==0){
                                startX=x* ((float) videoWidth/deviceDimension.getWidth());
                                startY=y* ((float) videoHeight/deviceDimension.getHeight());
                                counter++;
                            } else {
                                endX=x* ((float) videoWidth/deviceDimension.getWidth());
                                endY=y* ((float) videoHeight/deviceDimension.getHeight());
                            }
                            AppLog.debug("delta time:"+delta_time+", draw circle at x:"+x+", y:"+y);
                            screenSession.getActionInfo().getCanvas().drawCircle(x* ((float) videoWidth/deviceDimension.getWidth()),y* ((float) videoHeight/deviceDimension.getHeight()),8,paint);
                        }
                    }
                }
                if (startX>0 && startY>0 && endX>0 && endY>0) {
                    AppLog.debug("canvas drawline");
                    paint.setColor(Color.BLUE);
                    paint.setStrokeWidth(3);
                    screenSession.getActionInfo().getCanvas().drawLine(startX, startY, endX, endY, paint);
                }

            }
        } catch(Throwable e) {
            AppLog.warn("Error drawing video frame ", e);
        }

        this.enqueueFrame(screenSession);
        screenshotWriteTimer.stop();

    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    private void applyHiddenRects(ScreenSession screenSession) {

        drawHiddenRects(screenSession);

    }

    private static void copyWindowPixels(View view,Window window,  Bitmap bm) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            final CountDownLatch copyDone = new CountDownLatch(1);
            PixelCopy.OnPixelCopyFinishedListener listener = new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int i) {
                    AppLog.debug( "onPixelCopyFinished result is:"+i);
                    if (i== PixelCopy.SUCCESS) {
                        AppLog.debug( "PixelCopy.SUCCESS");
                    }
                    copyDone.countDown();
                }
            };

            final Rect rect = DrawableUtils.getScreenRect(view);
            PixelCopy.request(window, rect, bm, listener,
                    new Handler(pixelCopyThread.getLooper()));
            // the copy is asynchronous: wait for it before touch marks, masks and compression use bm
            try {
                copyDone.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private float getBitrate(VideoQuality videoQuality) {
        int bitrate;

        switch(videoQuality) {
            case VIDEO_QUALITY_LOW:
                bitrate = 150;
                break;
            case VIDEO_QUALITY_MEDIUM:
                bitrate = 350;
                break;
            case VIDEO_QUALITY_HIGH:
                bitrate = 450;
                break;
            default:
                bitrate = 250;
        }

        float bitrateBps = (float)bitrate * 1024.0F * 8.0F;
        float bitrateBpf = bitrateBps / 60.0F;
        AppLog.debug(String.format("bitrate=%5.2f[kbps]", bitrateBpf / 1024.0F));
        return bitrateBpf;
    }

    void startRecording(String videoPath, boolean recording) {
        Thread videoThread = this.videoThread;
        if(videoThread != null) {
            videoThread.interrupt();
            this.recording = false;
        }

        this.recording = recording;
        this.startTimeMs = System.currentTimeMillis();
        synchronized(this.frameQueue) {
            this.frameQueue.clear();
        }

        final Analytics analytics = Analytics.getInstance();

        analytics.getRenderType();
        RenderType renderType = RenderType.RENDER_TYPE_ONE_SECOND;

        if(recording) {
            this.recording = true;
            videoThread = new Thread(new RecorderStopRunnable(this), "VideoProcessorThread");
            this.videoThread = videoThread;
            this.videoThread.start();
        }

    }

    public void enqueueFrame(ScreenSession screenSession) {
        if( screenSession != null) {
            synchronized(this.frameQueue) {
                if(this.frameQueue.size() > 10) {
                    AppLog.debug("Image queue too big, skipping.");
                } else {
                    this.frameQueue.add(screenSession);
                }
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void drawViewToCanvas(ScreenSession screenSession,Canvas canvas, WindowInfo windowInfo,boolean containsWebView) {
        int canvasSave = canvas.save();

        try {
            WindowManager.LayoutParams layoutParams = windowInfo.params;
            if((layoutParams.flags & 2) == 2) {
                canvas.drawARGB((int)(layoutParams.dimAmount * 255.0F), 0, 0, 0);
            }
            if (enabled&&hasFlutterView(windowInfo)){
                AppLog.debug( "draw with flutter info");
                drawFlutterViews(screenSession,canvas, windowInfo);
            } else {
                View rootViewInfo = windowInfo.getView();
                if (rootViewInfo != null) {
                    drawWithOrientation(DrawableUtils.getScreenRect(rootViewInfo), screenSession.getScreenInfo(), canvas);
                    rootViewInfo.draw(canvas);
                    drawFlutterTextureView(screenSession, canvas, rootViewInfo);
                }
            }

            canvas.restoreToCount(canvasSave);
        } catch(Throwable e) {
            canvas.restoreToCount(canvasSave);
            AppLog.warn("error drawViewToCanvas e:",e);
        }

    }


    private void drawFlutterTextureView(ScreenSession screenSession,Canvas canvas, View rootViewInfo){
        if (rootViewInfo instanceof ViewGroup&&enabled) {
            FlutterViewFinder.findFlutterViews((ViewGroup)rootViewInfo);
            if (FlutterViewFinder.flutterTextureView!=null){
                AppLog.debug( "FlutterViewProcess.flutterTextureView is not null");

                FlutterTextureView textureView = (FlutterTextureView) FlutterViewFinder.flutterTextureView.get();
                if (textureView!=null) {
                    AppLog.debug("draw textureview to canvas, width:"+textureView.getWidth()+", height:"+textureView.getHeight());

                    try {
                        Object attachedRenderer = textureView.getAttachedRenderer();
                        if (attachedRenderer != null) {
                                drawWithOrientation(DrawableUtils.getScreenRect(rootViewInfo), screenSession.getScreenInfo(), canvas);
                                int[] location = new int[2];
                                textureView.getLocationOnScreen(location);
                                AppLog.debug("textureView location[0] :" + location[0] + ", location[1]:" + location[1]);
                                Bitmap flutterBmp = textureView.getBitmap();
                                if (flutterBmp != null) {
                                    AppLog.debug("flutterBmp != null, width:" + flutterBmp.getWidth() + ", height:" + flutterBmp.getHeight());
                                    Rect rect = new Rect();
                                    canvas.getClipBounds(rect);
                                    canvas.drawBitmap(flutterBmp,null, rect,null);
                                } else {
                                    AppLog.debug("flutterBmp == null");
                                }
                            } else {
                                AppLog.debug("error get flutterRenderer field failed");
                            }

                    } catch (Exception e){
                        AppLog.error("error draw FlutterTextureView",e);
                    }

                } else{
                    AppLog.debug("FlutterTextureView is null");
                }
            }
        }
    }

    private boolean hasFlutterView(WindowInfo windowInfo) {
        View rootViewInfo = null;
        if (windowInfo != null && windowInfo.getView() != null) {
            rootViewInfo = windowInfo.getView();
            if(rootViewInfo instanceof ViewGroup) {
                // 遍历view树
                FlutterViewFinder.findFlutterViews((ViewGroup) rootViewInfo);
                if (FlutterViewFinder.flutterView != null
                        || FlutterViewFinder.flutterSurfaceView != null) {
                    AppLog.debug( "flutter view has found");
                    return true;
                }
            }

        }
        return false;
    }


    private void drawFlutterViews(ScreenSession screenSession,Canvas canvas, WindowInfo windowInfo) {
        View rootViewInfo = null;
        if (windowInfo != null && windowInfo.getView() != null) {
            rootViewInfo = windowInfo.getView();
            AppLog.debug("rootViewInfo class111:"+rootViewInfo.getClass().getName());

            if(rootViewInfo instanceof ViewGroup) {
                if (FlutterViewFinder.flutterView != null) {
                    FlutterView viewItem = (FlutterView) FlutterViewFinder.flutterView.get();
                    if (viewItem != null && viewItem instanceof FlutterView) {
                        AppLog.debug( "viewItem instanceof FlutterView");
                        drawWithOrientation(DrawableUtils.getScreenRect(viewItem), screenSession.getScreenInfo(), canvas);
                        int[] location = new int[2];
                        viewItem.getLocationOnScreen(location);
                        try {
                            AppLog.debug("location[0] :" + location[0] + ", location[1]:" + location[1]);
                            // get FlutterJNI
                            FlutterNativeView nativeView = viewItem.getFlutterNativeView();
                            Method getFlutterJNI = nativeView.getClass().getDeclaredMethod("getFlutterJNI");
                            getFlutterJNI.setAccessible(true);
                            FlutterJNI flutterJNI = (FlutterJNI) getFlutterJNI.invoke(nativeView);
                            Bitmap flutterBmp = flutterJNI.getBitmap();
                            if (flutterBmp != null) {
                                AppLog.debug("flutterBmp != null");
                                canvas.drawBitmap(flutterBmp,  location[0], location[1], null);
                            } else {
                                AppLog.debug("flutterBmp == null");
                            }
                        } catch (Exception e){
                            AppLog.error("error draw flutter view",e);
                        }
                    } else {
                        AppLog.debug("FlutterView viewItem == null");
                    }
                }
                if (FlutterViewFinder.flutterSurfaceView != null) {
                    FlutterSurfaceView viewItem = (FlutterSurfaceView) FlutterViewFinder.flutterSurfaceView.get();
                    if (viewItem != null) {
                        AppLog.debug( "FlutterSurfaceView surfaceView is not null");
                        try{
                            FlutterRenderer flutterRenderer = (FlutterRenderer) FlutterViewFinder.getFieldValue("flutterRenderer", viewItem);
                            if (flutterRenderer!=null) {
                                drawWithOrientation(DrawableUtils.getScreenRect(viewItem), screenSession.getScreenInfo(), canvas);
                                int[] location = new int[2];
                                viewItem.getLocationOnScreen(location);
                                AppLog.debug("location[0] :" + location[0] + ", location[1]:" + location[1]);
                                Bitmap flutterBmp = flutterRenderer.getBitmap();
                                if (flutterBmp != null) {
                                    AppLog.debug("flutterBmp != null");

                                    canvas.drawBitmap(flutterBmp, location[0], location[1], null);
                                } else {
                                    AppLog.debug("flutterBmp == null");
                                }
                            } else {
                                AppLog.debug("error get flutterRenderer field failed");
                            }

                        } catch (Exception e){
                            AppLog.error("error draw FlutterSurfaceView",e);
                        }
                    } else {
                        AppLog.debug("FlutterSurfaceView surfaceView is null");
                    }
                }
                FlutterViewFinder.clearViews();
            }
        }

    }

    private void drawWithOrientation(Rect rootRect, DeviceOrientation orientation, Canvas canvas) {
        int rotateDegree = 0;
        switch (orientation) {
            case DEV_ORIENT_PORTRAIT:
                rotateDegree = 0;
                break;
            case DEV_ORIENT_PORTRAIT_UPSIDEDOWN:
                rotateDegree = 180;
                break;
            case DEV_ORIENT_LANDSCAPE_LEFT:
                rotateDegree = 90;
                break;
            case DEV_ORIENT_LANDSCAPE_RIGHT:
                rotateDegree = 270;
                break;
            default:

        }

        AppLog.debug("drawWithOrientation video width:"+this.videoDimension.getWidth()+", height:"+this.videoDimension.getHeight()+", mDeviceDimension width:"+deviceDimension.getWidth()+", height:"+deviceDimension.getHeight());
        float scaleX = (float)this.videoDimension.getWidth() / deviceDimension.getWidth();
        float scaleY = (float)this.videoDimension.getHeight() / deviceDimension.getHeight();
        canvas.scale(scaleX, scaleY);

        if (rotateDegree > 0) {
            canvas.rotate(rotateDegree, rootRect.width() / 2.f, rootRect.height() / 2.f);
            if (rotateDegree == 90) {
                float offset = (rootRect.width() - rootRect.height()) / 2.f;
                canvas.translate(offset, offset);
                canvas.translate(rootRect.left,rootRect.bottom - deviceDimension.getWidth());
            }
            if (rotateDegree == 270) {
                float offset = (rootRect.width() - rootRect.height()) / -2.f;
                canvas.translate(offset, offset);
                canvas.translate(rootRect.right - deviceDimension.getHeight(), rootRect.top);
            }
            if (rotateDegree == 180) {
                canvas.translate(rootRect.right - deviceDimension.getWidth(), rootRect.bottom - deviceDimension.getHeight());
            }
            return;
        }
        canvas.translate(rootRect.left, rootRect.top);
    }



}
