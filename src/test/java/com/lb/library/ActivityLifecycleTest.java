/*
 * Robolectric tests that pin down library helpers by their results. The first test drives real
 * activities through their lifecycle and checks the tracker's top activity, visible count and
 * listener calls. The others check the collection and array helpers on null, duplicate, reordered
 * and out-of-range input.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTest {

    @Before
    public void newTracker() throws Exception {
        // The singleton keeps the first Application; each test has a new one.
        Field instance = ActivityLifecycle.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the target object.
        instance.set(null, null);
    }

    @Test
    public void tracksCreatedStartedAndDestroyedActivities() {
        ActivityLifecycle lifecycle = ActivityLifecycle.get();
        lifecycle.initialize(RuntimeEnvironment.getApplication());
        // A second initialize must not register the callbacks again; if it did, each lifecycle
        // step would be reported twice and the counts below would not match.
        lifecycle.initialize(RuntimeEnvironment.getApplication());
        final List<Integer> counts = new ArrayList<>();
        final List<Integer> visible = new ArrayList<>();
        ActivityLifecycle.OnActivityChangedListener listener = counts::add;
        lifecycle.addOnActivityChangedListener(listener);
        // The same listener added twice is told only once, which is why counts holds each value a
        // single time.
        lifecycle.addOnActivityChangedListener(listener);
        lifecycle.addOnActivityVisibleChangedListener(visible::add);
        // A listener may remove itself while it is told.
        lifecycle.addOnActivityChangedListener(new ActivityLifecycle.OnActivityChangedListener() {
            @Override
            public void onActivityChanged(int currentActivityCount) {
                // Removing itself mid-notification must not break the loop over the other
                // listeners.
                lifecycle.removeOnActivityChangedListener(this);
            }
        });

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // setup runs create, start and resume, so the activity built last is on top and both are
        // visible.
        assertSame(second.get(), lifecycle.getTopActivity());
        assertEquals(2, lifecycle.getVisibleActivityCount());

        second.pause().stop().destroy();
        assertSame(first.get(), lifecycle.getTopActivity());
        // Counts go 1 after the first create, 2 after the second, and back to 1 after the second
        // is destroyed; the visible count follows the same path.
        assertEquals(Arrays.asList(1, 2, 1), counts);
        assertEquals(Arrays.asList(1, 2, 1), visible);

        // Removes by class rather than by instance, so the method-reference listener is dropped
        // and destroying the first activity adds no fourth count.
        lifecycle.removeOnActivityChangedListener(listener.getClass());
        lifecycle.finishAllActivities();
        // finishAllActivities only calls finish, so the activity is finishing but still needs
        // destroy before the top activity becomes null.
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        assertNull(lifecycle.getTopActivity());
        assertEquals(3, counts.size());
    }

    @Test
    public void collectionRules() {
        assertTrue(CollectionUtil.equalsAll(null, null));
        assertFalse(CollectionUtil.equalsAll(Arrays.asList(1), null));
        // Order matters: the same elements in another order are not equal.
        assertFalse(CollectionUtil.equalsAll(Arrays.asList(1, 2), Arrays.asList(2, 1)));
        assertTrue(CollectionUtil.equalsAll(Arrays.asList(1, 2), Arrays.asList(1, 2)));

        List<String> list = new ArrayList<>(Arrays.asList("a", "b", "a", "c"));
        List<String> removed = new ArrayList<>();
        // Every match moves to removed in its original order, and the others keep theirs.
        CollectionUtil.removeElement(list, removed, "a"::equals);
        assertEquals(Arrays.asList("b", "c"), list);
        assertEquals(Arrays.asList("a", "a"), removed);

        List<Integer> numbers = new ArrayList<>(Arrays.asList(3, 1, 3, 2));
        // The first occurrence is kept, so 3, 1, 3, 2 becomes 3, 1, 2.
        CollectionUtil.removeDuplicate(numbers);
        assertEquals(Arrays.asList(3, 1, 2), numbers);
        // With three elements, valid indexes run from 0 to 2, so 3 and -1 are both out of bounds.
        assertTrue(CollectionUtil.isIndexOutOfBounds(numbers, 3));
        assertTrue(CollectionUtil.isIndexOutOfBounds(numbers, -1));
        assertFalse(CollectionUtil.isIndexOutOfBounds(numbers, 2));

        // new String gives an equal but distinct object, so assertSame proves the element was
        // replaced by the target instance, while "a", which has no match, stays.
        String b2 = new String("b");
        List<String> target = new ArrayList<>(Collections.singletonList(b2));
        List<String> replaced = new ArrayList<>(Arrays.asList("a", "b"));
        CollectionUtil.replaceAll(replaced, target);
        assertSame(b2, replaced.get(1));
    }

    @Test
    public void arrayRules() {
        String[] array = {"x", null, "y", "x"};
        assertEquals(0, ArrayUtils.indexOf(array, "x"));
        assertEquals(3, ArrayUtils.lastIndexOf(array, "x"));
        // A null element is found by position, and a null array gives -1 and a length of 0.
        assertEquals(1, ArrayUtils.indexOf(array, null));
        assertFalse(ArrayUtils.contains(array, "z"));
        assertEquals(-1, ArrayUtils.indexOf((String[]) null, "x"));
        assertEquals(0, ArrayUtils.length(null));
    }
}
