/*
 * Keeps one process-wide record of app launch sessions. startSession registers activity lifecycle
 * callbacks, saves a type 2 session for the process launch, and schedules a timeout task and a
 * repeating report task. After that, each resume following more than 30 seconds in the background
 * saves a type 1 session. Resume and pause also publish the foreground state to EventTracker.
 * mergeSessions reads stored sessions back as a batch, uploadSession parses a batch's content and
 * hands the result to ResultHandler, and saveSession writes a batch back through the same
 * SessionStore.
 */
package com.veltevio.sdkf.session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.veltevio.sdkf.task.TaskScheduler;
import com.veltevio.sdkf.core.EventTracker;
import com.veltevio.sdkf.core.JsonParser;
import com.veltevio.sdkf.core.ParseResult;
import com.veltevio.sdkf.core.ResultHandler;
import com.veltevio.sdkf.log.Logger;

import java.util.List;

public class SessionManager {

	/**
	 * volatile makes a fully built instance visible to threads that read it outside the lock in
	 * getInstance.
	 */
	private static volatile SessionManager instance;
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	private int foregroundState = 0; //0: initial, 1: foreground, 2: background
	private long resumeTime = 0;
	/**
	 * Zero means no pause has happened yet, which keeps the first resume from counting as a
	 * relaunch.
	 */
	private long pauseTime = 0;
	private boolean sessionStarted = false;

	private SessionStore sessionStore;

	private SessionManager() {
		sessionStore = new SessionStore();
	}

	public static SessionManager getInstance() {
		// The outer check skips the lock once the instance exists. The inner check stops two
		// threads that both saw null from each building one.
		if (instance == null) {
			synchronized (SessionManager.class) {
				if (instance == null) {
					instance = new SessionManager();
				}
			}
		}
		return instance;
	}

	/**
	 * synchronized together with sessionStarted means only the first call registers callbacks,
	 * records the launch and schedules tasks; later calls just log a warning.
	 */
	public synchronized void startSession(Context context) {
		if (sessionStarted) {
			Logger.warn("[Session] session already started.");
			return;
		}
		sessionStarted = true;
		Application application = getApplication(context);
		if (application != null)
			registerLifecycleCallbacks(application);
		Logger.debug("[Session] launch app once, application relaunch");
		recordSession(context, 2);
		// The application context is passed so the scheduled tasks do not hold on to an Activity.
		scheduleTimeout(context.getApplicationContext());
		scheduleReport(context.getApplicationContext());
	}

	private void scheduleTimeout(Context context) {
		// 1800000 ms is 30 minutes.
		TaskScheduler.getInstance().scheduleDelayed(new SessionTimeoutTask(context), 1800000L);
	}

	private void scheduleReport(Context context) {
		TaskScheduler.getInstance().scheduleWithInterval(new SessionReportTask(context),
				SessionReportTask.getInterval());
	}

	public void recordSession(Context context, int type) {
		// A null context drops the session without error.
		if (context != null) {
			sessionStore.save(context, sessionStore.createSession(type));
		}
	}

	private void registerLifecycleCallbacks(Application application) {
		// Activity lifecycle callbacks need API level 14 (Ice Cream Sandwich); on older devices no
		// foreground tracking happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				// Registration happens at most once per instance, even if this method is reached
				// again.
				if (lifecycleCallbacks == null) {
					lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

						@Override
						public void onActivityStopped(Activity activity) {
						}

						@Override
						public void onActivityStarted(Activity activity) {
						}

						@Override
						public void onActivitySaveInstanceState(
								Activity activity, Bundle outState) {
						}

						@Override
						public void onActivityResumed(Activity activity) {
							Logger.debug("[Session] " + getActivityName(activity)
									+ " onResume");
							resumeTime = System.currentTimeMillis();
							// Example: paused at 100000 ms and resumed at 145000 ms gives 45000 >
							// 30000, so a type 1 session is saved. Resuming at 120000 ms gives
							// 20000 and saves nothing.
							long backDuration = resumeTime - pauseTime;

							// a return from background after more than 30s counts as a new launch
							if (pauseTime > 0
									&& backDuration > 30000L) {
								Logger.debug("[Session] launch app once, activity resume from background "
										+ (backDuration / 1000)
										+ "s,  over threshold 30s");
								recordSession(activity, 1);
							}
							// The state is set after the relaunch check on every resume, whether
							// or not a session was saved.
							foregroundState = 1;
							EventTracker.getInstance().setProperty("foreground", "" + foregroundState);
						}

						@Override
						public void onActivityPaused(Activity activity) {
							Logger.debug("[Session] " + getActivityName(activity)
									+ " onPause");
							pauseTime = System.currentTimeMillis();
							// Moving between two activities fires a pause then a resume, so the
							// state briefly reads 2 even without leaving the app.
							foregroundState = 2;
							EventTracker.getInstance().setProperty("foreground", "" + foregroundState);
						}

						@Override
						public void onActivityDestroyed(Activity activity) {
							Logger.debug("[Session] " + getActivityName(activity)
									+ " onDestroy");
						}

						@Override
						public void onActivityCreated(Activity activity,
								Bundle savedInstanceState) {
							Logger.debug("[Session] " + getActivityName(activity)
									+ " onCreate");
						}
					};
					application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
				}
			} catch (Throwable t) {
				Logger.error("[Session] Can't register Activity Lifecycle Callbacks: "
						+ t.getMessage());
			}
		}
	}

	/**
	 * Returns null when the context is null or no Application can be reached from it; startSession
	 * then skips lifecycle tracking.
	 */
	private static Application getApplication(Context context) {
		Application application = null;
		if (context != null) {
			if (context instanceof Activity) {
				application = ((Activity) context).getApplication();
			} else if (context instanceof Application) {
				application = (Application) context;
			} else {
				Context applicationContext = context.getApplicationContext();
				if (applicationContext instanceof Application) {
					application = (Application) applicationContext;
				}
			}

		}
		return application;
	}

	private static String getActivityName(Activity activity) {
		if (activity != null)
			return activity.getClass().getName();
		else
			return "UnknownActivity";
	}

	/**
	 * Returns true only when parsing gives a non-null, successful result. A null batch or any
	 * thrown error gives false.
	 */
	public boolean uploadSession(Context context, SessionBatch sessionBatch) {
		if (sessionBatch != null) {
			try {
				String content = sessionBatch.getContent();
				ParseResult result = new JsonParser().parse(null,
						content, false);
				// The result is handed to ResultHandler before the success check, so it sees
				// failed and null results too.
				ResultHandler.handle(context, result);
				return result != null && result.isSuccess();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return false;
	}

	public int getForegroundState() {
		return foregroundState;
	}

	/**
	 * Returns null rather than an empty batch when the store holds no sessions, so callers must
	 * check for null.
	 */
	public SessionBatch mergeSessions(Context context) {
		List sessions = sessionStore.loadAll(context);
		SessionBatch ret = null;
		if (sessions != null && sessions.size() > 0) {
			Logger.debug("[Session] Merge " + sessions.size() + " sessions.");
			ret = new SessionBatch(sessions);
		}
		return ret;
	}

	public boolean saveSession(Context context, SessionBatch sessionBatch) {
		// A null or empty batch writes nothing and reports false.
		if (sessionBatch != null && sessionBatch.getCount() > 0) {
			return sessionStore.save(context, sessionBatch.getSessions());
		}
		return false;
	}
}
