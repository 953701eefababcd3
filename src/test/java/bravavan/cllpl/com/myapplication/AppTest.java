/*
 * Boots the app under Robolectric and checks that the application class and its shared request
 * queue exist. It then opens the prompt screen with a message, checks the title and body texts,
 * and checks that a click closes the screen.
 */
package bravavan.cllpl.com.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bravavan.cllpl.com.myapplication.activity.PromptActivity;
import bravavan.cllpl.com.myapplication.application.RiderApplication;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void applicationStartsAndAScreenAnswersAClick() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RiderApplication);
        assertNotNull(RiderApplication.getRequestQueue());
        // The message is padded with spaces, and the body text is expected without them.
        PromptActivity a = Robolectric.buildActivity(PromptActivity.class, new Intent().putExtra("message", " 正在审核中 ")).setup().get();
        assertEquals("温馨提示", ((TextView) a.findViewById(R.id.title_dh)).getText().toString());
        assertEquals("正在审核中", ((TextView) a.findViewById(R.id.textview)).getText().toString());
        // A click on the root layout, not on a button, is enough to finish the screen.
        a.findViewById(R.id.relative_layout).performClick();
        assertTrue(a.isFinishing());
    }
}
