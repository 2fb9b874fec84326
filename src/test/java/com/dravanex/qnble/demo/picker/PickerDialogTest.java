/*
 * Builds the date and height picker dialogs through their builders, as the screens do, and drives
 * their columns directly: step buttons, a scroll of the wheel released with a single up event,
 * long presses, confirm and cancel. Each date column's data holds its current range, and reading
 * maxValue and getValue shows whether a change of year or month recomputes the day range and
 * clamps the chosen day into it. The listeners write into one-element arrays so the lambdas can
 * hand a value back to the test.
 */
package com.dravanex.qnble.demo.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.dravanex.qnble.demo.LoginRegisterTest;
import com.dravanex.qnble.demo.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The pickers as the screens build them: steps, scrolls, bounds, confirm and cancel. */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogTest {

    @Test
    public void februaryDaysFollowLeapYears() throws Exception {
        final Date[] picked = new Date[1];
        DatePickerDialog.DatePickerBuilder builder = new DatePickerDialog.DatePickerBuilder();
        builder.setListener(date -> picked[0] = date);
        builder.setStartYear(2024);
        builder.setStartMonth(2);
        builder.setStartDay(29);
        builder.setContext(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        DatePickerDialog dialog = builder.build();
        dialog.show();
        // A leap-year February start gives the day column 29 days.
        assertEquals(29, dialog.data[2].maxValue);

        // A step to 2023 cuts February to 28 days and the selected day with it.
        dialog.pickers[0].decrementButton.performClick();
        assertEquals(2023, dialog.getValue(0));
        assertEquals(28, dialog.data[2].maxValue);
        // The selected 29 is clamped to the new maximum rather than rolling over into the next
        // month.
        assertEquals(28, dialog.getValue(2));
        assertEquals("28日", dialog.pickers[2].inputText.getText().toString());

        // Scrolling the month wheel one item down selects March: 31 days.
        SnapScrollView wheel = dialog.pickers[1].wheel;
        // Runs pending layout and posted work before the scroll offset is measured in itemHeight
        // units.
        shadowOf(Looper.getMainLooper()).idle();
        // The offset stops a third short of two items, e.g. 150 for 90-pixel items, so March is
        // chosen only if the release snaps to the nearest item instead of truncating.
        wheel.scrollTo(0, wheel.itemHeight * 2 - wheel.itemHeight / 3);
        // A lone ACTION_UP with no preceding down or move is what makes the wheel settle on an
        // item.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 200 ms of looper time lets the posted snap work and the selection callback finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(3, dialog.getValue(1));
        assertEquals(31, dialog.data[2].maxValue);

        // Months stop at their bounds.
        for (int i = 0; i < 12; i++) {
            // Twelve steps down from March would reach -9 with no bound; the month stops at 1.
            dialog.pickers[1].decrementButton.performClick();
        }
        assertEquals(1, dialog.getValue(1));

        // Confirm is a debounced click, and the step clicks above may have left the static switch
        // off.
        LoginRegisterTest.allowDebouncedClicks();
        dialog.confirmBtn.performClick();
        // The year comes from the step, the month from the bound and the day from the clamp.
        assertEquals("2023-01-28", com.dravanex.qnble.demo.util.DateUtil.formatDate(picked[0]));
        assertFalse(dialog.isShowing());

        // The height picker: a long press steps up to the bound; cancel closes without a value.
        final int[] height = {0};
        HeightPickerDialog.HeightPickerBuilder heightBuilder = new HeightPickerDialog.HeightPickerBuilder();
        heightBuilder.setListener(h -> height[0] = h);
        heightBuilder.setMaxHeight(166);
        heightBuilder.setContext(dialog.getContext());
        HeightPickerDialog heightDialog = heightBuilder.build();
        heightDialog.show();
        for (int i = 0; i < 3; i++) {
            // Each idle runs the repeated steps the long press posted; three rounds must reach the
            // maximum of 166 and not pass it.
            heightDialog.pickers[0].incrementButton.performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(166, heightDialog.getValue(0));
        LoginRegisterTest.allowDebouncedClicks();
        heightDialog.findViewById(com.dravanex.health.demo.R.id.cancelBtn).performClick();
        assertFalse(heightDialog.isShowing());
        // Cancel never calls the listener, so the array keeps its initial 0.
        assertEquals(0, height[0]);
    }

    @Test
    public void daysStopAtTheLatestDateWhenItsYearComesBack() {
        DatePickerDialog.DatePickerBuilder builder = new DatePickerDialog.DatePickerBuilder();
        // Set on the field directly; it caps the day column only while the latest date's year and
        // month are shown.
        builder.latestDate = DateUtil.buildDate(2020, 6, 10);
        builder.setStartYear(2019);
        builder.setStartMonth(6);
        builder.setStartDay(30);
        builder.setContext(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        DatePickerDialog dialog = builder.build();
        dialog.show();
        // Stepping from 2019 to 2020 reaches the latest date's year with June still selected, so
        // the days are capped at 10 and the selected 30 is clamped to 10.
        dialog.pickers[0].incrementButton.performClick();
        assertEquals(10, dialog.data[2].maxValue);
        assertEquals(10, dialog.getValue(2));
        dialog.pickers[0].decrementButton.performClick();
        // Stepping back lifts the cap and June has 30 days again; the selected day isn't checked
        // after this.
        assertEquals(30, dialog.data[2].maxValue);
    }
}
