/*
 * Checks that laying out an AdvLayout at 320 by 50 passes that width and height to its size-change
 * listener.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvLayoutTest {

    @Test
    public void listenerGetsTheNewSize() {
        AdvLayout layout = new AdvLayout(Robolectric.buildActivity(AppActivity.class).setup().get());
        // An array, so the lambda can write both values through an effectively final reference.
        int[] size = new int[2];
        layout.setOnSizeChangeListener((w, h) -> {
            size[0] = w;
            size[1] = h;
        });
        layout.layout(0, 0, 320, 50);
        assertArrayEquals(new int[]{320, 50}, size);
    }
}
