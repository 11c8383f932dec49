/*
 * Tracks every Activity of the app through the platform's lifecycle callbacks, once initialize has
 * registered the single instance with an Application. Created activities are appended to a list
 * and removed on destroy, so the last entry is the newest one still alive. A separate counter
 * rises on each start and falls on each stop. After every create or destroy the alive count goes
 * to one listener list, and after every start or stop the started count goes to the other. Obtain
 * the object through get() and call initialize before activities start, or no callbacks arrive.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能:监听Activity的生命周期
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifecycle";

    /**
     * Logging is off by default; setLogEnabled switches on the debug output of every callback
     * here.
     */
    private boolean mLogEnabled = false;

    private Application mApplication;
    /**
     * No callback here touches this flag; it only holds what callers pass to
     * setFirstActivityOpened.
     */
    private boolean mFirstActivityOpened = false;
    // 保存所有的Activity
    private final List<Activity> mActivities = new ArrayList<>();
    // 保存处于onStart状态的Activity的数量
    private final AtomicInteger mStartedActivityCount = new AtomicInteger(0);

    /**
     * Both listener lists start with room for one entry, and the add methods skip a listener
     * already present by equals.
     */
    private final List<OnActivityChangedListener> mOnActivityChangedListeners = new ArrayList<>(1);
    private final List<OnActivityVisibleChangedListener> mOnActivityVisibleChangedListeners = new ArrayList<>(1);

    private static ActivityLifecycle instance;

    /**
     * 注册生命周期回调，只会注册一次
     */
    public void initialize(Application application) {
        // The null check under the instance lock makes later initialize calls do nothing, even
        // with a different Application, so callbacks are registered once.
        synchronized (this) {
            if (mApplication == null) {
                mApplication = application;
                mApplication.registerActivityLifecycleCallbacks(this);

                if (mLogEnabled) {
                    Log.d(TAG, "initialize()");
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (mActivities) {
            mActivities.add(activity);
        }

        // The count after the add is reported, e.g. creating a second activity sends 2.
        notifyActivityChanged(mActivities.size());

        if (mLogEnabled) {
            Log.d(TAG, "onActivityCreated:" + activity.getClass().getName() + " savedInstanceState " + (savedInstanceState == null ? "is null" : "is not null"));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // incrementAndGet returns the new value, so going from 0 to 1 tells listeners the first
        // activity has just become started.
        notifyActivityVisibleChanged(mStartedActivityCount.incrementAndGet());

        if (mLogEnabled) {
            Log.d(TAG, "onActivityStarted:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mLogEnabled) {
            Log.d(TAG, "onActivityResumed:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mLogEnabled) {
            Log.d(TAG, "onActivityPaused:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The value after the decrement is sent; reaching 0 means none of the tracked activities
        // is in the started state any more.
        notifyActivityVisibleChanged(mStartedActivityCount.decrementAndGet());

        if (mLogEnabled) {
            Log.d(TAG, "onActivityStopped:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (mLogEnabled) {
            Log.d(TAG, "onActivitySaveInstanceState:" + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (mActivities) {
            // remove drops the first entry equal to this activity; the list shrinks before
            // listeners see the new count.
            mActivities.remove(activity);
        }

        notifyActivityChanged(mActivities.size());

        if (mLogEnabled) {
            Log.d(TAG, "onActivityDestroyed:" + activity.getClass().getName());
        }
    }

    /**
     * Each listener's exception is caught and logged. One failing listener cannot stop the others
     * or break the lifecycle callback. A copy is walked, so a listener may remove itself.
     */
    private void notifyActivityChanged(int currentActivityCount) {
        if (!mOnActivityChangedListeners.isEmpty()) {
            for (OnActivityChangedListener listener : new ArrayList<>(mOnActivityChangedListeners)) {
                try {
                    listener.onActivityChanged(currentActivityCount);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Works like notifyActivityChanged: it walks a copy and logs each listener's exception, so the
     * others still run.
     */
    private void notifyActivityVisibleChanged(int visibleActivityCount) {
        if (!mOnActivityVisibleChangedListeners.isEmpty()) {
            for (OnActivityVisibleChangedListener listener : new ArrayList<>(mOnActivityVisibleChangedListeners)) {
                try {
                    listener.onActivityVisibleChanged(visibleActivityCount);
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * 获取顶层Activity
     */
    public Activity getTopActivity() {
        // The newest created activity that has not been destroyed sits at the end; null is
        // returned when none is alive.
        synchronized (mActivities) {
            return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public boolean isFirstActivityOpened() {
        return mFirstActivityOpened;
    }

    public void setFirstActivityOpened(boolean firstActivityOpened) {
        mFirstActivityOpened = firstActivityOpened;
    }

    public int getActivityCount() {
        synchronized (mActivities) {
            return mActivities.size();
        }
    }

    public List<Activity> getActivities() {
        return mActivities;
    }

    public int getVisibleActivityCount() {
        return mStartedActivityCount.get();
    }

    /**
     * Each tracked activity is asked to finish, and one failure is logged without stopping the
     * rest; entries leave the list later, through onActivityDestroyed.
     */
    public void finishAllActivities() {
        for (Activity activity : mActivities) {
            if (activity != null) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }

        if (mLogEnabled) {
            Log.d(TAG, "finishAllActivities");
        }
    }

    public void setLogEnabled(boolean logEnabled) {
        mLogEnabled = logEnabled;
    }

    /**
     * Because contains uses equals, adding the same listener twice keeps a single entry.
     */
    public void addOnActivityChangedListener(OnActivityChangedListener onActivityChangedListener) {
        if (!mOnActivityChangedListeners.contains(onActivityChangedListener)) {
            mOnActivityChangedListeners.add(onActivityChangedListener);
        }
    }

    public void removeOnActivityChangedListener(OnActivityChangedListener onActivityChangedListener) {
        mOnActivityChangedListeners.remove(onActivityChangedListener);
    }

    /**
     * Removes every listener whose runtime class is exactly the given one; a subclass instance
     * does not match, since Class objects are compared with ==.
     */
    public void removeOnActivityChangedListener(final Class onActivityChangedListenerClass) {
        CollectionUtil.removeElement(mOnActivityChangedListeners, new CollectionUtil.Judge<OnActivityChangedListener>() {
            @Override
            public boolean canRemove(OnActivityChangedListener element) {
                return element != null && element.getClass() == onActivityChangedListenerClass;
            }
        });
    }

    public void addOnActivityVisibleChangedListener(OnActivityVisibleChangedListener onActivityVisibleChangedListener) {
        if (!mOnActivityVisibleChangedListeners.contains(onActivityVisibleChangedListener)) {
            mOnActivityVisibleChangedListeners.add(onActivityVisibleChangedListener);
        }
    }

    public void removeOnActivityVisibleChangedListener(OnActivityVisibleChangedListener onActivityVisibleChangedListener) {
        mOnActivityVisibleChangedListeners.remove(onActivityVisibleChangedListener);
    }

    /**
     * Same class-exact removal as for the alive-count listeners.
     */
    public void removeOnActivityVisibleChangedListener(final Class onActivityVisibleChangedListenerClass) {
        CollectionUtil.removeElement(mOnActivityVisibleChangedListeners, new CollectionUtil.Judge<OnActivityVisibleChangedListener>() {
            @Override
            public boolean canRemove(OnActivityVisibleChangedListener element) {
                return element != null && element.getClass() == onActivityVisibleChangedListenerClass;
            }
        });
    }

    /**
     * The constructor is private, so get() is the only way to obtain the object.
     */
    private ActivityLifecycle() {
    }

    /**
     * Creates the single instance on the first call; the null check is repeated inside the lock on
     * the class.
     */
    public static ActivityLifecycle get() {
        if (instance == null) {
            synchronized (ActivityLifecycle.class) {
                if (instance == null) {
                    instance = new ActivityLifecycle();
                }
            }
        }
        return instance;
    }

    /**
     * Called with the number of alive tracked activities after each create or destroy.
     */
    public interface OnActivityChangedListener {
        void onActivityChanged(int currentActivityCount);
    }

    /**
     * Called with the number of started activities after each start or stop.
     */
    public interface OnActivityVisibleChangedListener {
        void onActivityVisibleChanged(int currentActivityVisibleCount);
    }

}
