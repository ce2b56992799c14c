/*
 * Drives the text-entry dialog end to end: a running AppActivity, a request from the native side,
 * a typed name, then an OK click. The result is checked in the calls NativeRecorder captures. The
 * main looper must be idled before the dialog can be looked up. The GL queue must be run before
 * the native callback is recorded.
 */
package com.ixvotec.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** showEditTextDialog opens the dialog; OK waits for text and hands it to native onEditTextDone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeRecorder.class, instrumentedPackages = "com.ixvotec.util")
public class EditTextDialogTest {
    @Test
    public void typedTextGoesToNative() {
        Robolectric.buildActivity(AppActivity.class).setup();
        NativeUtil.showEditTextDialog(3, "Playlist name");
        // The dialog is only looked up after the main looper runs, so its creation is expected to
        // arrive as a posted task.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Playlist name", ((TextView) dialog.findViewById(R.id.title_textview)).getText().toString());
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        // OK starts disabled while the field is empty, and setting the text enables it, so the
        // dialog has to react to text changes.
        assertFalse(ok.isEnabled());
        ((EditText) dialog.findViewById(R.id.edt_convert_code)).setText("Mix 1");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The native callback goes through the GL queue, so the queue is run here so that the call
        // is recorded before the check.
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("onEditTextDone(Mix 1)"));
        assertFalse(dialog.isShowing());
    }
}
