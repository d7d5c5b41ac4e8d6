/*
 * Passes work to an activity that has not started yet by parking it in a static map.
 * startActivityForMission stores the mission and observer under a new id and puts only that id in
 * the intent; onCreate takes them back out and runs the mission with itself. The id travels
 * instead of the objects because an Intent cannot carry arbitrary objects.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * An invisible activity of the SDK: it runs a mission with itself, so that the mission can start
 * channel screens for a result, hands the first result to the mission's observer and finishes.
 */
public class ProxyActivity extends Activity {

    public interface ActivityRunnable {
        void run(Activity activity);
    }

    public interface IActivityResultObserver {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final String EXTRA_MISSION = "mission";
    /**
     * Missions waiting for their activity, mapped from id to {mission, observer}; guarded by
     * locking the map itself.
     */
    private static final Map<Integer, Object[]> sMissions = new HashMap<>();
    private static int sNextMission;

    private IActivityResultObserver mObserver;

    public static void startActivityForMission(Context context, ActivityRunnable mission,
                                               IActivityResultObserver observer) {
        int id;
        synchronized (sMissions) {
            // Pre-increment starts ids at 1, so the default 0 that getIntExtra returns never
            // matches a mission.
            id = ++sNextMission;
            sMissions.put(id, new Object[]{mission, observer});
        }
        Intent intent = new Intent(context, ProxyActivity.class).putExtra(EXTRA_MISSION, id);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] mission;
        synchronized (sMissions) {
            // remove rather than get, so a mission runs once; a recreated activity finds nothing
            // and finishes.
            mission = sMissions.remove(getIntent().getIntExtra(EXTRA_MISSION, 0));
        }
        if (mission == null) {
            finish();
            return;
        }
        mObserver = (IActivityResultObserver) mission[1];
        ((ActivityRunnable) mission[0]).run(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mObserver.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
