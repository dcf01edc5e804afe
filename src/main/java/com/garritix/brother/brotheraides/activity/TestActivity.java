/*
 * Shows the activity_test layout and nothing else; the activity only sets its content view when
 * created, with no state, listeners or navigation.
 */
package com.garritix.brother.brotheraides.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garritix.brother.brotheraides.R;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
