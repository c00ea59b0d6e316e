/*
 * Stand-in for me.jessyan.autosize.AutoSizeConfig of AndroidAutoSize (not served by any
 * registry): the global AutoSize settings, with the members the app calls. It adapts each activity
 * of the app as it is created, telling the adapt listener before and after; the adapting itself
 * (the library rescales the display density to the screen size it is given) is left out.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class AutoSizeConfig implements Application.ActivityLifecycleCallbacks {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private onAdaptListener onAdaptListener;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** The library starts with the process; the stand-in starts when the app sets its listener. */
    public AutoSizeConfig setOnAdaptListener(onAdaptListener listener) {
        this.onAdaptListener = listener;
        try {
            ((Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null))
                    .registerActivityLifecycleCallbacks(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public AutoSizeConfig setScreenWidth(int screenWidth) {
        return this;
    }

    public AutoSizeConfig setScreenHeight(int screenHeight) {
        return this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        onAdaptListener.onAdaptBefore(activity, activity);
        onAdaptListener.onAdaptAfter(activity, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
