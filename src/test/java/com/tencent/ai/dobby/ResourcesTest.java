/*
 * Under Robolectric, checks that the app's manifest package is in place and that its string
 * resources load through the R class.
 */
package com.tencent.ai.dobby;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.tencent.ai.dobby", context.getPackageName());
        assertEquals("语音助手", context.getString(R.string.app_name));
    }
}
