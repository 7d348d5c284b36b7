/*
 * Keeps a process-wide list of live activities so that screens can be closed together. Activities
 * are pushed as they start and popped as they end, and finishAll finishes every tracked one before
 * a logout, a restart to the main tab or a full exit. The list is static and is created on the
 * first push, so push must run before pop or finishAll.
 */
package com.tordalia.v360;

import android.app.Activity;
import android.content.Intent;

import com.tordalia.v360.activity.MainTabActivity;
import com.tordalia.v360.utils.AppUtils;

import java.util.Stack;

public class ActivityStack {
    private static Stack<Activity> activityStack;
    private static ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * Removes by equality, which for activities means identity; a null argument is ignored.
     */
    public void pop(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    public void exitApp() {
        try {
            ActivityStack.finishAll();
            System.exit(0);
        } catch (Exception e) {
        }
    }

    public static void finishAll() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    public static void logout(Activity activity) {
        // finish() only asks each activity to close, so the activity passed in can still launch
        // the login screen afterwards.
        finishAll();
        AppUtils.startLoginActivity(activity);
    }
    
    public static void restartToMainTab(Activity activity){
        finishAll();
        activity.startActivity(new Intent(activity, MainTabActivity.class));
    }
    
    public static void openMainTab(Activity activity){
        activity.startActivity(new Intent(activity, MainTabActivity.class));
    }
}
