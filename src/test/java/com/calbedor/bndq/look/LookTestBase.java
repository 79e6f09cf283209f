package com.calbedor.bndq.look;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calbedor.bndq.AppTestBase;
import com.calbedor.bndq.MainActivity;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteProjectDetailActivity1;
import com.calbedor.bndq.activity.ManageItemDetailActivity;
import com.calbedor.bndq.bean.SubmitResultsBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The look tests' setup: submissions made the way the execute screens make them (setTaskExecutor, then
 * addChecks with the app's SubmitResultsBean JSON, over HTTP as the logged-in user), and the walk from
 * the app's start to the screens that host the 任务 / 问题 tabs.
 */
abstract class LookTestBase extends AppTestBase {

    static final String SIMPLE_TASK = "配电室日常巡检";
    static final String PRO_TASK = "锅炉房专业点检";

    /** A 4x3 JPEG as the execute screens send it: "data:image/jpg;base64,...". */
    static String photo() throws Exception {
        // JPEG has no alpha, so an RGB image is used; ImageIO.write returns false instead of
        // throwing when it finds no writer, which would leave the base64 part empty.
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return "data:image/jpg;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** One recorded result for the item named itemName of the task. */
    SubmitResultsBean.ItemsBean result(String task, String itemName, int judge, double reading, String text,
                                       String picture) {
        SubmitResultsBean.ItemsBean i = new SubmitResultsBean.ItemsBean();
        // The item is looked up by name among the task's items; a name the task lacks fails with
        // an AssertionError.
        i.setItemId(id(api("/api/item/getItemsByTaskId", "taskId", id(tasks(), task)), itemName));
        i.setJudge(judge);
        // Every result carries a reading; callers pass 0 for items that have none.
        i.setInstrument(reading);
        i.setText(text);
        i.setWatchOption("");
        i.setErrInfo("");
        i.setPicture(picture);
        // A picture time is sent only with a picture. picture must not be null; pass "" for none.
        i.setPictureTime(picture.isEmpty() ? null : System.currentTimeMillis());
        return i;
    }

    /** Starts the task as the logged-in user and submits the results with the given type and reason. */
    void submit(String task, int type, String reason, SubmitResultsBean.ItemsBean... results) {
        String taskId = id(tasks(), task);
        // addChecks follows setTaskExecutor, as on the execute screens; success must be 1.
        assertEquals(1, api("/api/task/setTaskExecutor", "taskId", taskId).get("success").getAsInt());
        SubmitResultsBean.MetaBean meta = new SubmitResultsBean.MetaBean();
        meta.setTaskId(taskId);
        meta.setPoints("");
        meta.setReason(reason);
        // Type 1 is 完成, 2 is 未完成 and 3 is 暂停, as statusShownPerSubmissionType shows.
        meta.setType(type);
        SubmitResultsBean bean = new SubmitResultsBean();
        bean.setMeta(meta);
        bean.setItems(Arrays.asList(results));
        JsonObject answer = api("/api/check/addChecks", "json", new Gson().toJson(bean));
        // The reply is the failure message, so a refused submission shows what the backend
        // answered.
        assertEquals(answer.toString(), 1, answer.get("success").getAsInt());
    }

    /** (after logIn) 管理 tab → the project's row → 项目详情 (its 任务 tab is shown first). */
    ManageItemDetailActivity openManagedProject() {
        MainActivity main = main();
        ((RadioButton) main.findViewById(R.id.radio_main_foot_manage)).setChecked(true);
        // The logged-in user's first managed project is the one the tests submit to.
        clickRow(main, R.id.lv_manage, 1, 1);
        return next(main, ManageItemDetailActivity.class);
    }

    /** (after logIn) 执行 tab → the project's row → the executor's project screen. */
    ExecuteProjectDetailActivity1 openExecutedProject() {
        MainActivity main = main();
        clickRow(main, R.id.excute_lv, 1, 1);
        return next(main, ExecuteProjectDetailActivity1.class);
    }

    /** The main screen the login started. */
    static MainActivity main() {
        // Taking the intent removes it from the queue, so main() can be called only once after
        // each logIn.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the main screen is built from the
        // intent the login started.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Waits for the list to hold at least rows data rows and clicks data row n (from 1, after the header). */
    static void clickRow(Activity activity, int listId, int rows, int n) {
        // rows counts data rows only, leaving out headers and footers. Position n is passed
        // unchanged, so n from 1 matches data row n only when exactly one header comes first.
        waitFor(() -> {
            ListView list = (ListView) activity.findViewById(listId);
            return list != null && list.getAdapter() != null
                    && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= rows;
        });
        ((ListView) activity.findViewById(listId)).performItemClick(null, n, n);
    }

    static void waitForText(Activity activity, String text) {
        waitFor(() -> screenText(activity).contains(text));
    }

    private JsonElement tasks() {
        // Tasks are taken from the first project in projectsToExcute for the logged-in user.
        return api("/api/task/getTasksByProjectId", "projectId",
                api("/api/project/projectsToExcute").getAsJsonArray("result").get(0).getAsJsonObject()
                        .get("id").getAsString());
    }

    /**
     * The first entry whose name matches wins, so names must be unique within the answer.
     */
    private static String id(JsonElement answer, String name) {
        for (JsonElement e : answer.getAsJsonObject().getAsJsonArray("result")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject().get("id").getAsString();
            }
        }
        throw new AssertionError("no " + name + " in " + answer);
    }
}
