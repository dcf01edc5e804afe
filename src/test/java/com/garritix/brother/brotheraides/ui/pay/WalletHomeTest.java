package com.garritix.brother.brotheraides.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.mine.fragment.MineFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Users;

@RunWith(RobolectricTestRunner.class)
public class WalletHomeTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
    }

    @Test
    public void walletRowOpensTheWalletWithTheBalance() {
        Users.User me = TestApp.logIn("13800000001", "Me");
        backend.wallet.credit(me.uid, "12.50");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        mine.getView().findViewById(R.id.mine_wallet).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            TestApp.idle();
            next = shadowOf(host).getNextStartedActivity();
            if (next == null) try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        assertEquals(PayBindedActivity.class.getName(), next.getComponent().getClassName());
        PayBindedActivity wallet = Robolectric.buildActivity(PayBindedActivity.class, next).setup().get();
        assertEquals("12.50", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
    }
}
