/*
 * Tests the parental control entry on the children's home. The first entry opens the settings at
 * once. There the test sets a time budget, a time window and the child's age, then saves. On later
 * entries a CalculateDialog asks for the sum of two numbers. A wrong answer shows an error toast
 * and stays on the home, and the right one opens the settings with the saved values unchanged.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.custom.CalculateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ParentControlActivityTest {
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Joins the four shown settings with spaces so a single string can be compared before and
     * after reopening.
     */
    private String settings() {
        Activity settings = host.top();
        return text(settings, R.id.tv_selected_watch) + " " + text(settings, R.id.tv_selected_first_time)
                + " " + text(settings, R.id.tv_selected_last_time) + " " + text(settings, R.id.info);
    }

    /** Types the number on the dialog's keys (1-5 over 6-0), then 确定. */
    private void answer(Dialog dialog, int number) {
        GridView keys = dialog.findViewById(R.id.keyboard_num);
        for (char digit : String.valueOf(number).toCharArray()) {
            // Maps a digit to its key index on the two rows of five: 1 to 0, 5 to 4, 6 to 5, 0 to
            // 9.
            int to = (digit - '0' + 9) % 10;
            int at = keys.getSelectedItemPosition();
            // It first moves row by row, 5 indices per up or down, and then key by key. From index
            // 0 to digit 7 (index 6) that is one down to 5, then one right to 6.
            for (; at / 5 != to / 5; at += to > at ? 5 : -5) host.key(to > at ? "down" : "up");
            for (; at != to; at += to > at ? 1 : -1) host.key(to > at ? "right" : "left");
            host.key("ok");
        }
        // After the last digit the focus goes back to the first column, then down until the grid
        // loses focus, which must land on the submit button.
        for (int at = keys.getSelectedItemPosition() % 5; at > 0; at--) host.key("left");
        while (keys.hasFocus()) host.key("down");
        assertEquals(R.id.submit, dialog.getCurrentFocus().getId());
        host.key("ok");
    }

    /**
     * Parses the two shown numbers and throws NumberFormatException if either is not an integer.
     */
    private int sum(Dialog dialog) {
        return Integer.parseInt(((TextView) dialog.findViewById(R.id.num1)).getText().toString())
                + Integer.parseInt(((TextView) dialog.findViewById(R.id.num2)).getText().toString());
    }

    @Test
    public void parentalEntryAsksASumAndKeepsTimeBudgetAndAge() {
        Activity home = host.start(new Intent(RuntimeEnvironment.getApplication(), ChildrenActivity.class));
        host.keys("up", "up", "ok"); // the parental entry: the first time it opens the settings at once
        assertEquals(ParentControlActivity.class, host.top().getClass());
        host.keys("down", "left", "left", "ok", "up", "up", "ok"); // budget: 50 minutes
        host.keys("right", "ok", "down", "ok"); // from 00:00
        host.keys("right", "ok", "up", "ok"); // to 23:30
        host.keys("up", "ok", "right", "down", "ok", "up", "ok"); // age: a girl, a month earlier
        String month = text(host.top(), R.id.tv_selected_month);
        String year = text(host.top(), R.id.tv_selected_year);
        host.keys("left", "ok", "ok"); // the year list opens on the year shown
        assertEquals(year, text(host.top(), R.id.tv_selected_year));
        host.keys("down", "ok"); // 保存
        // Kept to check later that reopening the settings shows the same values.
        String shown = settings();
        assertTrue(shown, shown.startsWith("50 00:00 23:30 "));
        assertNotEquals("未完善,请设置", text(host.top(), R.id.info));

        host.keys("back", "ok"); // from now on the entry asks first
        assertTrue(text(home, R.id.children_info), text(home, R.id.children_info).startsWith("女孩 "));
        Dialog dialog = host.frontDialog();
        assertEquals(CalculateDialog.class, dialog.getClass());
        // One more than the sum is always a wrong answer.
        answer(dialog, sum(dialog) + 1);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv_content);
        assertEquals("答题错误!", toast.getText().toString());
        assertEquals(ChildrenActivity.class, host.top().getClass());
        // The same dialog is still shown after the wrong answer, so its numbers are read again.
        answer(dialog, sum(dialog));
        assertEquals(ParentControlActivity.class, host.top().getClass());
        assertEquals(shown, settings());
        host.keys("up", "ok");
        // The birth month chosen earlier is still selected after saving and reopening.
        assertEquals(month, text(host.top(), R.id.tv_selected_month));
    }
}
