/*
 * A static facade for an analytics SDK. startWithConfiguration runs once, in the main process
 * only, and there it initializes Analytics, sets the API base URL and starts Analytics. Almost
 * every other method fetches Analytics.getInstance() and returns early when it is null, often also
 * when RemoteConfig reports the SDK disabled, and otherwise forwards the call. Event and
 * user-property calls go to EventQueue instead while the instance exists but isRunning is false.
 * Most methods catch Throwable and log it, so failures stay out of the host app.
 */
package com.melvotra.android;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.melvotra.android.launch.LaunchTimer;
import com.melvotra.android.events.ActionTracker;
import com.melvotra.android.events.ActionType;
import com.melvotra.android.events.ScreenTracker;
import com.melvotra.android.events.ScreenType;
import com.melvotra.android.net.ApiClient;
import com.melvotra.android.network.OkHttpInterceptor;
import com.melvotra.android.network.OldOkHttpInterceptor;
import com.melvotra.android.recording.VideoUploader;
import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.StringUtils2;
import com.melvotra.android.webview.CustomWebChromeClient;
import com.melvotra.android.webview.JsNetworkListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开发者SDK主入口类.
 * 提供<tt>start</tt> 初始化SDK. 以及用于判断SDK 是否正运行的 <tt>isSdkRunning</tt>.
 *
 * <p>
 * 以下示例代码： 展示了如何启动 SDK.
 *
 * <pre>
 * AppInsight.start("token");
 * </pre>
 *
 * <p>
 * 以下示例代码： 检查SDK是否在运行.
 *
 * <pre>
 * if (AppInsight.isSdkRunning()) {
 *    //...
 * }
 * </pre>
 *
 */
public final class AppInsight {

	/**
	 * Holds a user id passed to setUserId before Analytics exists; it is written only when
	 * StringUtils2.isShortEnough accepts the id.
	 */
	public static String userIdPreSet = "";

    /**
     * Becomes true only after Analytics.start returns normally, so a start that was skipped or
     * threw (null configuration, non-main process, an exception) leaves room for a later retry.
     */
    private static boolean sdkStarted = false;

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private AppInsight() {

	}

    /**
     * Returns false for a null context; otherwise compares the kernel's process name with the
     * package name.
     */
    private static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        String myProcessName = readProcessName(android.os.Process.myPid());
        String packageName = context.getPackageName();
        AppLog.debug("processName:" + myProcessName + ", packageName:" + packageName);

        // A null name means the /proc read failed, and that case counts as the main process so
        // startup is not blocked; for example "com.example:push" against package "com.example"
        // gives false.
        return myProcessName == null || myProcessName.equals(packageName);
    }

    // 从 /proc/<pid>/cmdline 读取进程名
    private static String readProcessName(int pid) {
        // Returns null when the file cannot be opened or read; the error is logged instead of
        // thrown.
        String processName = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline holds NUL-separated arguments with no newline, so readLine returns the whole
            // content, which can include trailing NUL characters.
            processName = in.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // String.trim strips every character at or below U+0020, which includes the NUL
                // padding, so the name can match the package name exactly.
                processName = processName.trim();
            }
        } catch (Throwable e) {
            AppLog.error("error happend in getProcessName " + e.getMessage());
        } finally {
            // The reader is closed on both the success and the failure path, and a failure to
            // close is only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e1) {
                    AppLog.error("error happend in getProcessName " + e1.getMessage());
                }
            }
        }

        return processName;
    }

	/**
	 * 启动 SDK.
	 *
	 * @param token 应用token
	 */
    @Deprecated
	public static void start(String token) {
		// Builds a configuration from the token alone, with all other builder defaults; exceptions
		// from the builder are caught here.
		try {
			AppLog.info("start appinsight with:" + token);
			AppInsightConfiguration configure = new AppInsightConfiguration.Builder(
					token).build();
			startWithConfiguration(configure);
		} catch (Throwable e) {
			AppLog.warn("start appinsight failed", e);
		}
	}

	/**
	 * 通过AppinsightConfiguration 对象,启动 Appinsight. 仅在主进程中生效, 重复调用将被忽略.
	 *
	 * @param configure SDK配置
	 */
	public static void startWithConfiguration(AppInsightConfiguration configure) {

		try {
			// Repeat calls after a successful start are ignored, so configuration changes after
			// startup never take effect through this path.
			if(sdkStarted) {
				AppLog.info("sdk has startWithConfiguration");
				return;
			}

			if (configure == null) {
				AppLog.info("startWithConfiguration param is null, please check");
				return;
			}
			AppLog.debug("begin startWithConfiguration:" + System.currentTimeMillis());
			// If no current Application is available, the resulting exception is caught below and
			// sdkStarted stays false.
			if (!AppInsight.isMainProcess(AppContext.getCurrentApplication().getApplicationContext())) {
				AppLog.info("is not main process, so return");
				return;
			}
			// The order is init with the configuration, then the server URL, then start with the
			// token and the opt-out default.
			Analytics.init(configure);
			ApiClient.setBaseUrl(configure.getServerURL());
			Analytics.start(configure.getToken(), configure.isOptOutTrackingByDefault());

            // Reached only if all three calls above returned without throwing.
            sdkStarted = true;
		} catch (Throwable e) {
			AppLog.warn("startWithConfiguration appinsight failed", e);
		}
	}

	/**
	 * 检查SDK是否在运行. 此方法十分有用, 可确保SDK被正确启动.
	 *
	 * @return SDK正在运行时返回true, 否则返回false
	 */
	public static boolean isSdkRunning() {
		try {
			// A remote disable overrides the instance's own isRunning flag.
			if (RemoteConfig.getInstance().isSdkDisabled()) {
				return false;
			}
			Analytics anFuture = Analytics.getInstance();
			if (anFuture != null) {
				return anFuture.isRunning;
			}
		} catch (Throwable e) {
			AppLog.warn("isSdkRunning error", e);
		}
		return false;
	}

	/**
	 * Adds logging to a legacy com.squareup.okhttp client by mutating the list that interceptors()
	 * returns. It adds nothing if an OldOkHttpInterceptor is already present, so repeated calls do
	 * not log each request twice.
	 */
	public static void addNetworkLoggingToOkHttpClient(com.squareup.okhttp.OkHttpClient okClient) {
		try {
			AppLog.info("addNetworkLoggingToOkHttpBuilder OldOkHttpInterceptor");
			List<com.squareup.okhttp.Interceptor> interceptors  = okClient.interceptors();
			for (com.squareup.okhttp.Interceptor interceptor : interceptors) {
				if (interceptor instanceof OldOkHttpInterceptor) {
					return;
				}
			}
			okClient.interceptors().add(new OldOkHttpInterceptor());
		} catch (Throwable e) {
			AppLog.warn("error addNetworkLoggingToOkHttpClient", e);
		}
	}

	/**
	 * Adds network request logging to an OkHttpClient.Builder instance.
	 *
	 * @param builder OkHttpClient builder
	 */
	public static OkHttpClient.Builder addNetworkLoggingToOkHttpBuilder(OkHttpClient.Builder builder) {
		try {
			AppLog.info("addNetworkLoggingToOkHttpBuilder");
			List<Interceptor> interceptors  = builder.interceptors();
			for (Interceptor interceptor : interceptors) {
				if (interceptor instanceof OkHttpInterceptor) {
					return builder;
				}
			}
			builder.addInterceptor(new OkHttpInterceptor());
		} catch (Throwable e) {
			AppLog.warn("error addNetworkLoggingToOkHttpBuilder", e);
		}
		return builder;
	}

	/**
	 * Uses reflection to call every public method named addInterceptor, ignoring case, on any
	 * builder object, passing a new OkHttpInterceptor each time. There is no duplicate check, so
	 * calling this twice registers two interceptors. An IllegalArgumentException from a signature
	 * mismatch is not caught by the inner handlers and ends the loop through the outer catch.
	 */
	public static void addObjectToOkHttpBuilder(Object builder, ClassLoader okNetClassLoader) {
		try {
			Class builderClass = builder.getClass();
			Method[] methods = builderClass.getMethods();

			for (Method m : methods) {
				String mName = m.getName();
				if (mName.equalsIgnoreCase("addInterceptor")) {
					try {
						m.invoke(builder, new OkHttpInterceptor());
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Throwable e) {
			AppLog.warn("error addObjectToOkHttpBuilder", e);
		}
	}

	/**
	 * 注册超级属性.
	 * 不合法的属性值会被替换为其类名描述, 字符串类型的属性值会先经过处理再注册.
	 *
	 * @param properties 超级属性
	 */
	public static void registerSuperProperties(Map<String, Object> properties) {
        // The caller's map is changed in place. A null map throws here and is logged by the outer
        // catch.
        try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				AppLog.info("AppInsightImpl is not init, please check");
				return;
			}

			if (RemoteConfig.getInstance().isSdkDisabled()) {
				AppLog.info("sdk is disabled");
				return;
			}

            // The empty key is removed before iterating, because removing an entry during the
            // for-each below would throw ConcurrentModificationException.
            if (properties.containsKey("")) {
                properties.remove("");
            }

			for (Map.Entry<String, Object> entry : properties.entrySet()) {
				// One bad key aborts the whole call, but entries already rewritten earlier in the
				// loop stay rewritten in the caller's map.
				if (!Analytics.isValidName(entry.getKey())) {
					AppLog.info("error registerSuperProperties properties leng over size, please check");
					return;
				}

				if (!Analytics.isValidValue(entry.getValue())) {
					AppLog.debug("add registerSuperProperties properties value is invalid, set this value empty string");
					// For example, a rejected value whose class is java.util.ArrayList becomes the
					// string "class is java.util.ArrayList".
					entry.setValue("class is " + entry.getValue().getClass().getName());
				}

				// Runs after the replacement above, so replacement strings also pass through
				// sanitizeValue.
				if (entry.getValue() instanceof String) {
					entry.setValue(Analytics.sanitizeValue((String) entry.getValue()));
				}
			}

			anFuture.registerSuperProperties(properties);
		} catch (Throwable e) {
			AppLog.error("registerSuperProperties exception: ", e);
		}
	}

	/**
	 * 取消之前注册的超级属性.
	 *
	 * @param superPropertyName 超级属性名称
	 */
	public static void unregisterSuperProperty(String superPropertyName) {
        try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				AppLog.info("AppInsightImpl is not init, please check");
				return;
			}

			if (RemoteConfig.getInstance().isSdkDisabled()) {
				AppLog.info("sdk is disabled");
				return;
			}

			// A null or empty name is ignored rather than forwarded.
			if (superPropertyName == null || superPropertyName.equals("")) {
				AppLog.info("superPropertyName is empty");
				return;
			}

			anFuture.unregisterSuperProperty(superPropertyName);
		} catch (Throwable e) {
			AppLog.error("unregisterSuperProperty exception: ", e);
		}
	}

	/**
	 * 清除所有超级属性.
	 */
	public static void clearSuperProperties() {
        try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				AppLog.info("AppInsightImpl is not init, please check");
				return;
			}

			if (RemoteConfig.getInstance().isSdkDisabled()) {
				AppLog.info("sdk is disabled");
				return;
			}

			anFuture.clearSuperProperties();
		} catch (Throwable e) {
			AppLog.error("clearSuperProperties exception: ", e);
		}
	}

	/**
	 * 为所有事件设置一个distinctId.
	 *
	 * @param distinctId
	 */
	public static void identify(String distinctId) {
        // Unlike the methods around it, this has no RemoteConfig check and catches only Exception,
        // so an Error reaches the caller.
        try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				AppLog.info("identify, AppInsightImpl is not init, please check");
				return;
			}
			anFuture.identify(distinctId);
		} catch (Exception e) {
			AppLog.error("set distinctId exception: ", e);
		}
	}

	/**
	 * 记录自定义事件. 例如:
	 * <p>
	 * <pre>
	 * Map&lt;String, Object&gt; params = new HashMap&lt;String, Object&gt;();
	 * params.put(&quot;userName&quot;, 1234);
	 * params.put(&quot;friendCount&quot;, 30);
	 *
	 * AppInsight.addEvent(&quot;someEvent&quot;, params);
	 * </pre>
	 *
	 * @param event 事件名称
	 * @param params 事件属性的key/value 对. 不合法的属性值会被替换为其类名描述.
	 */
	public static void addEvent(final String event, final Map<String, Object> params) {
		// Has no RemoteConfig check. The event name must pass both isValidName and
		// isValidIdentifier, and params go through the same in-place rewrite as
		// registerSuperProperties.
		try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				return;
			}

			if (!Analytics.isValidName(event) || !StringUtils2.isValidIdentifier(event)) {
				AppLog.info("eventId is not valid, eventId:" + event);
				return;
			}
          try {
              // A null params map throws here; the inner handler logs only its message.
              if (params.containsKey("")) {
                  params.remove("");
              }
              for (Map.Entry<String, Object> entry : params.entrySet()) {
                  if (!Analytics.isValidName(entry.getKey())) {
                      AppLog.info("error add event properties leng over size, please check");
                      return;
                  }
                  if (!Analytics.isValidValue(entry.getValue())) {
                      AppLog.debug("add event properties value is invalid, set this value empty string");
                      entry.setValue("class is " + entry.getValue().getClass().getName());
                  }
                  if (entry.getValue() instanceof String) {
                      entry.setValue(Analytics.sanitizeValue((String) entry.getValue()));
                  }
              }
              // When the instance exists but is not running, the event is queued rather than
              // dropped.
              if (anFuture.isRunning) {
                  if (params.size() > 0) {
                      // An empty map takes the name-only path instead of sending an empty property
                      // object.
                      anFuture.trackEvent(event, new JSONObject(params));
                  } else {
                      anFuture.trackEventName(event);
                  }
              } else {
                  // The queued copy is an empty JSONObject when params is empty.
                  EventQueue.enqueueEvent(event, new JSONObject(params));
              }
          } catch (Exception ex) {
              AppLog.error("add event exception: " + ex.getMessage());
          }
        } catch (Throwable e) {
            AppLog.warn("addEvent failed", e);
        }
	}

	/**
	 * Checks only isValidName here; the identifier check happens in the two-argument overload. The
	 * fresh empty map means a running instance records the event through trackEventName.
	 */
	public static void addEvent(final String eventId) {
        try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				return;
			}
			AppLog.info("addEvent evnetId:" + eventId);
			if (Analytics.isValidName(eventId)) {
				addEvent(eventId, new HashMap<String, Object>());
			}
		} catch (Throwable e) {
			AppLog.warn("addEvent failed", e);
		}
	}

    public static void setFlutterProject(boolean isFlutter) {

    }

    @Deprecated
    public static void setScreenName(String screen) {
        // Deprecated alias that passes an empty title.
        addScreen(screen, "");
    }

    @Deprecated
    public static void setScreenName(String screen, String title) {
        addScreen(screen, title);
    }

	/**
	 * 通过ScreenName 记录用户浏览过的页面.
	 *
	 * @param screen
	 */
	public static void addScreen(String screen) {
		addScreen(screen, "");
	}

	/**
	 * 通过ScreenName 记录用户浏览过的页面.
	 *
	 * @param screen
	 */
	public static void addScreen(String screen, String title) {
        // Has no RemoteConfig check. The screen name is normalized before the instance check, and
        // the record always uses type SCREEN_CUSTOM with 0 as the second argument.
        try {
			if (screen == null || screen.isEmpty()) {
				return;
			}
			if (title == null) {
				title = "";
			}
			// Names longer than 255 characters are cut to their first 255; for example, a
			// 300-character name keeps characters 0 to 254.
			if (screen.length() > 255) {
				screen = screen.substring(0, 255);
			}

			if (Analytics.getInstance() == null) {
				return;
			}
			try {
				ScreenTracker tracker = ScreenTracker.getInstance();
				tracker.recordScreenWithTitle(screen, 0,
						ScreenType.SCREEN_CUSTOM, null, null,
						title);
			} catch (Exception e) {
				// Failures inside the tracker are printed rather than logged through AppLog.
				e.printStackTrace();
			}
		} catch (Throwable e) {
			AppLog.warn("addScreen error", e);
		}
	}

	/**
	 * 设置用户，用于发送到后端，该值不是必须的，但强烈建议关联上用户信息.
	 * 设置成功后会记录一个登录事件, 如果之前已设置过用户 ID，则在事件中附带之前的用户 ID.
	 * SDK未初始化时, 用户 ID 会被暂存.
	 *
	 * @param userId
	 */
    public static void setUserId(String userId) {
        // Before Analytics exists, the id is only stored in userIdPreSet, and an id that fails
        // isShortEnough is dropped silently.
        try {
            Analytics analytics = Analytics.getInstance();
            if (analytics == null) {
                if (StringUtils2.isShortEnough(userId)) {
                    AppInsight.userIdPreSet = userId;
                }
                return;
            }

            AppLog.info("setUserId userId:" + userId);
            if (!StringUtils2.isShortEnough(userId)) {
                return;
            }

            // Read before setUserId overwrites it; otherwise the login event could not report the
            // previous id.
            String userIdPre = analytics.getUserId();
            analytics.setUserId(userId);
            if (TextUtils.isEmpty(userIdPre)) {
                // With no previous id, LOGIN goes through addEvent, which queues it if the
                // instance is not running.
                addEvent(EventNames.LOGIN);
            } else {
                JSONObject pretrack = new JSONObject();
                pretrack.put("$pre_user_id", userIdPre);
                // With a previous id, LOGIN goes through track, which sends only when isSdkRunning
                // is true; otherwise this event is dropped, not queued.
                track(EventNames.LOGIN, pretrack);
            }

            // Also records a custom action whose text is "setUserId:" followed by the id.
            ActionTracker.getInstance().recordGestureWithWidget(ActionType.ACTION_CUSTOM, null, null, System.currentTimeMillis(), "setUserId:" + userId);
        } catch (Throwable e) {
            AppLog.warn("setUserId error", e);
        }
    }

	/**
	 * 设置与用户相关联的属性.
	 *
	 * @param propName
	 * @param value Number, String 或者 Boolean 类型
	 */
	public static void setUserProperty(String propName, Object value) {
        // Does no name or value validation here. While the instance is not running, the pair is
        // queued through EventQueue.enqueueObject.
        try {
			Analytics anFuture = Analytics.getInstance();

			if (anFuture == null) {
				return;
			}
			AppLog.info("setUserProperty propertyName:" + propName + ", propValue:" + value);
			if (anFuture.isRunning) {
            	anFuture.setUserProperty(propName, value);
        	} else {
            	EventQueue.enqueueObject(propName, value);
        	}
		} catch (Throwable e) {
			AppLog.warn("setUserProperty error", e);
		}
	}

	/**
	 * 设置与用户相关联的属性.
	 *
	 * @param userProperties 属性项列表，可以是 Numbers, String 或者 Boolean 类型
	 */
	public static void setUserProperties(Map userProperties) {
        // A raw Map is forwarded or queued unchanged, without the key and value rewriting that
        // addEvent does.
        try {
			Analytics anFuture = Analytics.getInstance();

			if (anFuture == null) {
				return;
			}
			AppLog.info("setUserProperties userProperties:" + userProperties);

			if (anFuture.isRunning) {
            	anFuture.setUserProperties(userProperties);
        	} else {
        	    EventQueue.enqueueMap(userProperties);
        	}
		} catch (Throwable e) {
			AppLog.warn("setUserProperties error", e);
		}
	}
	/**
	 * 删除与用户相关联的属性.
	 *
	 * @param name
	 */
	public static void removeUserProperty(String name) {
        // Each user-property operation has its own EventQueue method (object, map, identifier,
        // number), so queued operations keep their kind.
        try {
			Analytics anFuture = Analytics.getInstance();

			if (anFuture == null) {
				return;
			}
			AppLog.info("removeUserProperty propertyName:" + name);
			if (anFuture.isRunning) {
            	anFuture.removeUserProperty(name);
        	} else {
            	EventQueue.enqueueIdentifier(name);
        	}
		} catch (Throwable e) {
			AppLog.warn("removeUserProperty error", e);
		}
	}

	/**
	 * 根据给定数字(Number) 类型增加一个用户属性 - 例如，你可以记录用户发送短信的数量,
	 * 这样每次用户发送时，可以递加他们的属性值
	 *
	 * @param name  用户属性名称
	 * @param value Number
	 */
    public static void incUserProperty(String name, Number value) {
        // A null value is neither checked nor rejected at this layer.
        try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				return;
			}
			AppLog.info("incUserProperty propertyName:" + name + ", propertyValue:" + value);
			if (anFuture.isRunning) {
            	anFuture.incrementUserProperty(name, value);
        	} else {
            	EventQueue.enqueueNumber(name, value);
        	}
        } catch (Throwable e) {
            AppLog.warn("incUserProperty error", e);
        }
    }

	/**
	 * 用于记录用户操作行为.
	 *
	 * @param actionName
	 * @param properties 属性可选
	 */
	public static void recordAction(String actionName, JSONObject properties) {
        // Has no running check, unlike track; the call is forwarded whenever the instance exists
        // and the SDK is not remotely disabled.
        try {
			if (RemoteConfig.getInstance().isSdkDisabled()) {
				return;
			}
			Analytics anFuture = Analytics.getInstance();

			if (anFuture != null) {
				anFuture.trackAction(actionName, properties, false);
			}
		} catch (Throwable e) {
			AppLog.warn("recordAction error", e);
		}
	}

    /**
     * 将视图标记为敏感视图，该标记只针对具体的某视图对象有效
     * @param view
     */
	public static void markViewAsSensitive(View view) {
        // The mark applies to this View object only; other instances of the same layout are not
        // affected.
        try {
            Analytics anFuture = Analytics.getInstance();

            if (anFuture != null) {
				AppLog.info("markViewAsSensitive view:" + view);
                anFuture.markViewAsSensitive(view);
            }
        } catch (Throwable e) {
            AppLog.warn("markViewAsSensitive failed", e);
        }
	}

    /**
     * 取消视图的敏感标记，该标记只针对具体的某视图对象有效，此方法与markViewAsSensitive是相反的行为
     * @param view
     */
    public static void unmarkViewAsSensitive(View view) {
        try {
            Analytics anFuture = Analytics.getInstance();

            if (anFuture != null) {
				AppLog.info("unmarkViewAsSensitive view:" + view);
                anFuture.unmarkViewAsSensitive(view);
            }
        } catch (Throwable e) {
            AppLog.warn("unmarkViewAsSensitive failed", e);
        }
	}


    /**
     * 标记viewhierachy的标识符，用来记录用户操作行为
     * @param view
     */
    public static void setViewTag(View view, String tagValue) {
        // The tag value must pass isValidName; a null view is skipped after that check.
        try {
            if (!Analytics.isValidName(tagValue)) {
                AppLog.debug("viewId is not valid, eventId:" + tagValue);
                return;
            }
            if (view != null) {
				AppLog.info("setViewTag viewId:" + tagValue + ", view is:" + view);
                // 固定的tag key
                view.setTag(142759418, tagValue);
            }
        } catch (Throwable e) {
            AppLog.warn("setViewTag error", e);
        }
    }

	/**
	 * 标记当前session是否有效
	 */
	public static void markSession() {
		// Shorthand for markSession(true).
		markSession(true);
	}

	/**
	 * 标记当前session是否有效
	 */
	public static void markSession(boolean isMark) {
        // Forwards the flag to the session tracker's forced setting; it has no effect before
        // Analytics exists.
        try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				return;
			}
			AppLog.info("markSession is:" + isMark);
			anFuture.getSessionTracker().setForced(isMark);
		} catch (Throwable e) {
			AppLog.warn("markSession error", e);
		}
	}

	/**
	 * 标记地理位置
	 *
	 * @param latitude  小数点纬度
	 * @param longitude 小数点经度
	 */
	public static void setLocation(double latitude, double longitude) {
        // The coordinates are passed on without any range check.
        try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				return;
			}
			AppLog.info("setLocation latitude:" +latitude + ", longitude:" + longitude);
			anFuture.setLocation(latitude, longitude);
		} catch (Throwable e) {
			AppLog.warn("setLocation failed", e);
		}
	}

	/**
	 * 设置渲染类型.
	 *
	 * @param renderType 渲染类型
	 */
    @Deprecated
	public static void setRenderType(RenderType renderType) {
        try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				return;
			}
			AppLog.info("setRenderType:" + renderType);
			anFuture.setRenderType(renderType);
		} catch (Throwable e) {
			AppLog.warn("setRenderType failed", e);
		}
	}

	/**
	 * 获取当前页面的堆栈数据
	 */
	public static JSONArray getPageStackArray() throws NullPointerException {
        // Every exception is caught, so despite the throws clause callers see only null, both when
        // Analytics is absent and on error.
        try {
            Analytics anFuture = Analytics.getInstance();
            if (anFuture != null) {
                return anFuture.getPageStack();
            }
        } catch (Throwable e) {
            AppLog.warn("getPageStackArray error", e);
        }
		return null;
	}

	/**
	 * 获取当前所在的页面名称
	 */
	public static String getCurrentPageName() throws NullPointerException {
        try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture != null) {
				return anFuture.getCurrentPageName();
			}
		} catch (Throwable e) {
			AppLog.warn("getCurrentPageName error", e);
		}
		return null;
	}

	// 记录一个事件
	public static void track(String event, JSONObject properties) {
        // Sends only when isSdkRunning is true, and nothing is queued otherwise, so events passed
        // here while the SDK is stopped are lost.
        try {
			if (RemoteConfig.getInstance().isSdkDisabled()) {
				return;
			}
			if (isSdkRunning()) {
				Analytics anFuture = Analytics.getInstance();
				if (anFuture != null) {
					anFuture.trackEvent(event, properties);
				}
			}
		} catch (Throwable e) {
			AppLog.warn("track error", e);
		}
	}

	/**
	 * Unlike track, this forwards whenever an instance exists, whether or not it is running.
	 */
	public static void trackMap(String event, Map<String, Object> properties) {
        try {
			if (RemoteConfig.getInstance().isSdkDisabled()) {
				return;
			}

			Analytics anFuture = Analytics.getInstance();
			if (anFuture != null) {
				AppLog.info("trackMap eventName:" + event + ", properties:" + properties);
				anFuture.trackMap(event, properties);
			}
		} catch (Throwable e) {
			AppLog.warn("trackMap error", e);
		}
	}

	/**
	 * 为WebView开启JavaScript和DOM存储，并注册AppInsightJSBridge接口，用于监控网页内的网络请求.
	 *
	 * @param webView 需要监控的WebView
	 */
	public static void trackWebView(WebView webView) {
        // The JS bridge is set up only when a configuration exists and isEnableWebViewInject is
        // false; when injection is enabled, this method changes nothing. A null webView throws and
        // is logged.
        try {
            if (RemoteConfig.getInstance().isSdkDisabled()) {
                return;
            }
			if (Analytics.getConfiguration() != null && !Analytics.getConfiguration().isEnableWebViewInject()) {
				AppLog.info("webviewMonitor config javascript");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                // Page scripts reach JsNetworkListener under the name "AppInsightJSBridge", so
                // that name must match the script side.
                webView.addJavascriptInterface(new JsNetworkListener(), "AppInsightJSBridge");
			} else {
				AppLog.info("getInitConfigure is null or isEnableWebViewInject is true");
			}
		} catch (Throwable e) {
			AppLog.warn("webviewMonitor error", e);
        }
	}

	public static void injectWebViewJs(final WebView webView, final int injectType) {
        try {
            if (RemoteConfig.getInstance().isSdkDisabled()) {
                return;
            }

			// Uses the same configuration gate as trackWebView and passes injectType on unchanged.
			if (Analytics.getConfiguration() != null && !Analytics.getConfiguration().isEnableWebViewInject()) {
                CustomWebChromeClient.injectJs(webView, injectType);
			} else {
				AppLog.info("not config injectWebViewJs");
			}
        } catch (Throwable e) {
            AppLog.warn("injectWebViewJs error", e);
		}
	}

	// 暂停录制会话视频
	public static void pauseReplay() {
		// The replay methods all check in the same order: missing instance, then auto replay, then
		// remote disable. A null configuration throws inside the try and is only logged.
		try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				return;
			}

			// Manual replay control is refused whenever the configuration records replay
			// automatically.
			if (Analytics.getConfiguration().isAutoTrackReplay()) {
				AppLog.info("video is autoTrackReplay, so you can not call pauseReplay");
				return;
			}

			if (RemoteConfig.getInstance().isSdkDisabled()) {
				AppLog.info("sdk is disable, pauseReplay return");
				return;
			}

			AppLog.info("call pauseReplay method.");
			anFuture.setReplayPaused(true);
		} catch (Throwable e) {
            AppLog.error("stopReplay error", e);
		}
	}

	// 重启录制会话视频
	public static void resumeReplay() {
		try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				return;
			}

			if (Analytics.getConfiguration().isAutoTrackReplay()) {
				AppLog.info("video is autoTrackReplay, so you can not call resumeReplay");
				return;
			}
			if (RemoteConfig.getInstance().isSdkDisabled()) {
				AppLog.info("sdk is disable, resumeReplay return");
				return;
			}
			AppLog.info("call resumeReplay method.");
			anFuture.resumeReplay();
		} catch (Throwable e) {
            AppLog.error("resumeReplay error", e);
		}
	}

	// 开始录制会话视频
	public static void startReplay() {
		try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				return;
			}

			if (Analytics.getConfiguration().isAutoTrackReplay()) {
				AppLog.info("video is autoTrackReplay, so you can not call startReplay");
				return;
			}

			if (RemoteConfig.getInstance().isSdkDisabled()) {
				AppLog.info("sdk is disable, startReplay return");
				return;
			}
			AppLog.info("call startReplay method.");
			anFuture.startReplay();
		} catch (Throwable e) {
            AppLog.error("startReplay error", e);
		}
	}

	// 停止录制会话视频
	public static void stopReplay() {
		// Defaults to dumping the recording and to an EmptyVideoUploadCallback.
		stopReplay(true, new EmptyVideoUploadCallback());
	}

	/**
	 * A null callback leaves any previously set callback in place. The session id passed on comes
	 * from getSessionID and may be null.
	 */
	public static void stopReplay(boolean dump, VideoUploadCallback callback) {
        try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture == null) {
				return;
			}

			if (Analytics.getConfiguration().isAutoTrackReplay()) {
				AppLog.info("video is autoTrackReplay, so you can not call stopReplay");
				return;
			}

			if (RemoteConfig.getInstance().isSdkDisabled()) {
				AppLog.info("sdk is disable, stopReplay return");
				return;
			}
			AppLog.info("call stopReplay method.");

            if (callback != null) {
	            anFuture.setUploadCallback(callback);
            }
			anFuture.stopReplayInternal(dump, true, getSessionID());
		} catch (Throwable e) {
            AppLog.error("stopReplay error", e);
		}
	}

	/**
	 * 获取当前会话ID.
	 *
	 * @return String
	 */
	public static String getSessionID() throws NullPointerException {
		try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture != null) {
				// Returns null when Analytics is absent or the tracker call throws.
				return anFuture.getSessionTracker().getSessionId();
			}
		} catch (Throwable e) {
			AppLog.warn("getSessionID error", e);
		}
		return null;
	}


	/**
	 * 正常结束会话
	 */
	public static void endSession() {
		try {
		  	Analytics anFuture = Analytics.getInstance();
		  	if (anFuture != null) {
				AppLog.info("AppInsight endSession called");
				// Always ends the session with the normal end state.
				anFuture.getSessionTracker().endSession(EndSessionState.END_SESSION_STATE_NORMAL);
			}
		} catch (Throwable e) {
			AppLog.warn("endSession error", e);
		}
	}

	/**
	 * 返回与当前会话相关的数据
	 * 当AppInsights.start启动SDK时有效
	 *
	 * @return 当前会话对象，SDK未初始化时返回null
	 */
	public static SessionTracker getSessionMetadata() throws NullPointerException {
		try {
			Analytics anFuture = Analytics.getInstance();
			if (anFuture != null) {
				// Returns the tracker object itself, or null before initialization or on error.
				return anFuture.getSessionTracker();
			}
		} catch (Throwable e) {
			AppLog.warn("getSessionMetadata error", e);
		}
		return null;
	}

	// 返回People对象，该对象用来记录用户信息
	public static Analytics.People getPeople() throws NullPointerException {
		try {
			// Returns null both when the SDK is remotely disabled and when it is not initialized.
			if (RemoteConfig.getInstance().isSdkDisabled()) {
				return null;
			}
			Analytics anFuture = Analytics.getInstance();
			if (anFuture != null) {
				return anFuture.getPeople();
			}
		} catch (Throwable e) {
				AppLog.warn("getPeople error", e);
		}
		return null;
	}

	// 手动发送已记录但尚未发送的数据
	public static void flush() {
        try {
			// Does nothing when the SDK is remotely disabled or not yet initialized.
			if (RemoteConfig.getInstance().isSdkDisabled()) {
				return;
			}
			Analytics anFuture = Analytics.getInstance();

			if (anFuture != null) {
				anFuture.flush();
			}
		} catch (Throwable e) {
			AppLog.warn("flush error", e);
		}
	}

	//冷启动耗时计时开始，耗时计算的起始时间
	public static void coldLaunchStart() {
		// Checks neither Analytics nor RemoteConfig, so it can be called before the SDK starts; it
		// records wall-clock milliseconds.
		long timeNow = System.currentTimeMillis();
		LaunchTimer.markColdLaunchStart(timeNow);
		AppLog.info("coldLaunchStart invoke at " + timeNow);
		return;
	}

	//一般用于界面第一次渲染完成功能的时候调用
	public static void coldLaunchEnd() {
		// Records the end mark in the same wall-clock milliseconds as coldLaunchStart.
		long timeNow = System.currentTimeMillis();
		LaunchTimer.markColdLaunchEnd(timeNow);
		AppLog.info("coldLaunchEnd invoke at " + timeNow);
		return;
	}


	//获取当前视频大小
	public static long currentVideoSize() {
		try {
			if (RemoteConfig.getInstance().isSdkDisabled()) {
				return 0;
			}
			// Integer division truncates, so 1500 gives 1 and 1000 gives 0; the result is 0 when
			// the SDK is disabled or on error.
			return VideoUploader.getSessionFileSize() / 1024;
		} catch (Throwable e) {
            AppLog.warn("redirect server host: " + e.getMessage());
		}
		return 0;
	}

	//获取当前视频时长
	public static long currentVideoDuration() {
		try {
			// A recording whose size truncates to 0 reports a duration of 0 regardless of its
			// length.
			if (currentVideoSize() <= 0) {
				return 0;
			}
			if (Analytics.getInstance() == null) {
				return 0;
			}
			long videoDuration = Analytics.getInstance().getVideoDurationMillis();
			// Rounds up to 1 for durations from 1 to 999 ms so that a short recording is not
			// reported as 0; longer values are truncated, so 2500 ms gives 2.
			if (videoDuration > 0 && videoDuration < 1000) {
				return 1;
			}
			return Analytics.getInstance().getVideoDurationMillis()/1000L;
		} catch (Throwable e) {
			AppLog.debug("getCurrentVideoDuration error:" + e.getMessage());
		}
		return 0;
	}

	//获取当前sessionStartTime
	public static long getSessionStartTime() {
		// Has no null check or catch, so calling it before Analytics exists throws
		// NullPointerException to the caller.
		return Analytics.getInstance().getSessionTracker().getStartTime();
	}

	/**
	 * 设置应用在后台停留多长时间后结束当前session，单位秒.
	 */
	public static void setSessionBackgroundTime(int sessionBackgroundTime) {
		AppLog.info("setSessionBackgroundTime:" + sessionBackgroundTime);
		// Converts seconds to milliseconds, so 30 becomes 30000. The int multiplication overflows
		// above 2147483 seconds, and negative values are not rejected.
		AppInsightActivityLifecycleCallbacks.endSessionDelay = sessionBackgroundTime * 1000;
	}

}
