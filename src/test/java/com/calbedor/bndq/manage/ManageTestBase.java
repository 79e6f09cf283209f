package com.calbedor.bndq.manage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calbedor.bndq.AppTestBase;
import com.calbedor.bndq.MainActivity;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ManageItemDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The manage screens' shared steps: the 管理 tab, following the app's own starts, and reading the stand-in. */
abstract class ManageTestBase extends AppTestBase {

    /** Logs in, starts MainActivity and switches to the 管理 tab (ManageFragment). */
    ActivityController<MainActivity> openManageTab(String mobile) {
        logIn(mobile);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.radio_main_foot_manage).performClick();
        // Returns only once the tab shows 管理者, so callers start from a loaded tab.
        waitFor(() -> screenText(controller.get()).contains("管理者"));
        return controller;
    }

    /** From the 管理 tab, taps the project's row and opens the detail screen it starts. */
    ManageItemDetailActivity openProject(MainActivity main, String name) {
        waitFor(() -> screenText(main).contains(name));
        clickRow((AdapterView<?>) main.findViewById(R.id.lv_manage), name);
        ManageItemDetailActivity detail = next(main, ManageItemDetailActivity.class);
        // Waits for a known name on the detail screen before handing it back, so callers read it
        // filled in.
        waitFor(() -> screenText(detail).contains("王强"));
        return detail;
    }

    /** Hands a finished child's result back to the screen that started it for result. */
    static void returnResult(Activity child, Activity parent) {
        // Robolectric finds the request code by the child's starting intent, so the child must
        // have been built from the intent the parent started.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Taps the row (or grid cell) that shows the text, scrolled to as needed. */
    static void clickRow(AdapterView<?> list, String text) {
        waitFor(() -> rowTexts(list).contains(text));
        int position = positionOf(list, text);
        // The row view comes fresh from the adapter, not from the list's children, so a row off
        // screen can still be tapped.
        list.performItemClick(rowOf(list, text), position, list.getItemIdAtPosition(position));
    }

    /** The row (as the list's adapter draws it when scrolled to) that shows the text. */
    static View rowOf(AdapterView<?> list, String text) {
        return list.getAdapter().getView(positionOf(list, text), null, (ViewGroup) list);
    }

    /**
     * Draws every row with no recycled view. The first row showing the text wins, and if no row
     * shows it the test fails.
     */
    private static int positionOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, (ViewGroup) list), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the shown view whose text is exactly the given one. */
    static void clickText(View root, String text) {
        waitFor(() -> find(root, text) != null);
        find(root, text).performClick();
    }

    static View find(View view, String text) {
        // A hidden view and everything under it never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly; a partial match does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every row's texts, as the list shows them when scrolled through. */
    static String rowTexts(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        // No list or no adapter yet reads as empty, so a waitFor keeps polling instead of
        // throwing.
        if (list == null || list.getAdapter() == null) {
            return "";
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, (ViewGroup) list)));
        }
        return sb.toString();
    }

    /** Waits until a screen's list loaded in the background (e.g. the trades behind a popup) is there. */
    static void waitLoaded(Object screen, String field) {
        waitFor(() -> {
            // getDeclaredField sees only the screen's own class, not fields inherited from a
            // superclass.
            Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            // Null and empty both count as not loaded, so a list that arrives empty never passes.
            return f.get(screen) != null && !((List<?>) f.get(screen)).isEmpty();
        });
    }
}
