package com.dralavia.fenratec;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTmpTest {
    @Test public void menu() { Robolectric.buildActivity(MenuActivity.class).setup(); shadowOf(Looper.getMainLooper()).idle(); }
    @Test public void game() { Robolectric.buildActivity(GamePlay.class).setup(); shadowOf(Looper.getMainLooper()).idle();}
    @Test public void market() { Robolectric.buildActivity(com.dralavia.fenratec.billing.Market.class).setup(); }
    @Test public void global() { Robolectric.buildActivity(GlobalScore.class).setup(); }
    @Test public void localad() { Robolectric.buildActivity(LocalAdClass.class).setup(); }
    @Test public void sendsmall() { Robolectric.buildActivity(SendWordsSmall.class, new Intent().putExtra("WORD_TO_SEND","cat")).setup(); }
}
