/*
 * Checks that each public field of DrawableResources holds an id whose full resource name is this
 * app's drawable of the same name, and that the drawable loads. getInt(null) requires static int
 * fields, and an id from another package or type fails the assertion.
 */
package com.qihoo.lightqhsociaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import com.handmark.pulltorefresh.library.DrawableResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DrawableResourcesTest {
    @Test
    public void everyIdIsTheAppsDrawableOfThatName() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Field field : DrawableResources.class.getFields()) {
            int id = field.getInt(null);
            assertEquals("com.qihoo.lightqhsociaty:drawable/" + field.getName(), resources.getResourceName(id));
            assertNotNull(resources.getDrawable(id, null));
        }
    }
}
