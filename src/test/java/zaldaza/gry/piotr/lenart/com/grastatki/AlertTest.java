/*
 * Checks the dialogs that the Alert builder shows. A message dialog with neutral and positive
 * buttons must pass its positive click to the overriding Click(). A list dialog must pass the
 * chosen index to Click(int).
 */
package zaldaza.gry.piotr.lenart.com.grastatki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AlertTest extends AppTest {

    @Test
    public void buttonsAndListItemsCallBack() throws InterruptedException {
        MainActivity menu = StartMenu();
        // One-element arrays let the anonymous callbacks write results back, since they can only
        // capture effectively final locals.
        final int[] clicks = {0}, item = {-1};
        Alert.New(menu, "Title", "Message").NButton("Later").PosButton("OK", new Alert() {
            @Override
            public void Click() {
                clicks[0]++;
            }
        }).Show();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // WaitFor steps the main looper while polling, so this passes whether the callback runs at
        // once or from a queued task.
        WaitFor(() -> clicks[0] == 1);

        Alert.New(menu).List(new String[]{"a", "b", "c"}, new Alert() {
            @Override
            public void Click(int num) {
                item[0] = num;
            }
        }).Show();
        // Index 2 is the third item, "c".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, item[0]);
    }
}
