/*
 * Checks that the app's launch intent resolves to LauncherActivity and that its buttons open the
 * moment feed, the blacklist and the two-factor management screens, in that order. ServerTest.next
 * turns each tap's started intent into a running activity. Meanwhile the seeded server that
 * ServerTest starts answers whatever those screens request as they load.
 */
package com.alrorel.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alrorel.chat.feature.moment.MomentListActivity;
import com.alrorel.chat.feature.settings.blacklist.BlackListActivity;
import com.alrorel.chat.feature.settings.twofa.TwoFaManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends ServerTest {
    @Test
    public void launcherOpensEachArea() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bingheshidai.app");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        // The first child of the content frame is taken as the button column, so button i must
        // open areas[i].
        ViewGroup buttons = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        Class<?>[] areas = {MomentListActivity.class, BlackListActivity.class, TwoFaManageActivity.class};
        for (int i = 0; i < areas.length; i++) {
            buttons.getChildAt(i).performClick();
            assertEquals(areas[i], next(launcher).getClass());
        }
    }
}
