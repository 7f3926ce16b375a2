/*
 * Checks MyActivity's QQ form: it shows the stored user id, refuses a short number or a mismatched
 * repeat with a toast, and saves a valid pair both in the preferences and on the server.
 */
package com.evvoro;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.evvoro.db.DB_User;
import com.evvoro.ui.MyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyTest extends ServerTest {

    /**
     * Fills the number and its repeat, which must match, then presses save.
     */
    private static void save(MyActivity my, String qq, String again) {
        ((EditText) my.findViewById(R.id.qq_edit)).setText(qq);
        ((EditText) my.findViewById(R.id.qqok_edit)).setText(again);
        my.findViewById(R.id.img_btn).performClick();
    }

    @Test
    public void qqIsCheckedThenSaved() throws Exception {
        String mac = signIn();
        final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals(my.getSharedPreferences("USER", 0).getString(DB_User.uids, null),
                ((TextView) my.findViewById(R.id.user_id_tv)).getText().toString());
        assertEquals("", ((EditText) my.findViewById(R.id.qq_edit)).getText().toString());

        // Four digits are refused while five below are accepted.
        save(my, "1234", "1234");
        assertEquals("请输入正确的QQ号码", ShadowToast.getTextOfLatestToast());
        save(my, "12345", "12346");
        assertEquals("两次输入的QQ不一致", ShadowToast.getTextOfLatestToast());

        save(my, "12345", "12345");
        // Saving waits for the server, so the test idles until the success dialog appears.
        idleUntil(() -> dialogText(R.id.title).equals("提示"));
        assertEquals("保存成功", dialogText(R.id.message));
        assertEquals("12345", my.getSharedPreferences("USER", 0).getString(DB_User.qq, null));
        assertEquals("12345", post("load_user", "usermac", mac).getJSONObject("msg").getString("qq"));
    }
}
