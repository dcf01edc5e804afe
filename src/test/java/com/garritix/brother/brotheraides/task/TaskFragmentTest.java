package com.garritix.brother.brotheraides.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Users;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    private static Backend backend;
    private Users.User me;

    @BeforeClass
    public static void start() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13900000001", "Tom");
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            TestApp.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void signInClaimsTodaysGold() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskFragment fragment = new TaskFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView days = fragment.getView().findViewById(R.id.taskFragmentHeaderRecycler);
        await(() -> days.getAdapter().getItemCount() == 7);
        Button signIn = fragment.getView().findViewById(R.id.taskFragmentHeaderBtn);
        signIn.performClick();
        await(() -> backend.coins.balance(me.uid) == 10);
        await(() -> signIn.getText().toString().contains("20"));
    }
}
