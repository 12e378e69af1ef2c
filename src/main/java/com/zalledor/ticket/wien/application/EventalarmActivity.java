/*
 * Registers this activity with the navigator from EventAlarm.get() when it is created and again
 * each time it resumes, so navigation starts from this screen whenever it is in front; pause and
 * destroy only log.
 */
package com.zalledor.ticket.wien.application;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalledor.ticket.wien.EventAlarm;

public class EventalarmActivity extends AppCompatActivity {
    private static final String TAG = "EventalarmActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        EventAlarm.get()
                .navigator()
                .setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Another activity that registers in the meantime replaces the navigator's reference, so
        // registering again here points navigation back at this screen after returning to it.
        EventAlarm.get()
                .navigator()
                .setActivity(this);
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "[onPause]");
        super.onPause();


    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "[onDestroy]");
        super.onDestroy();
    }
}
