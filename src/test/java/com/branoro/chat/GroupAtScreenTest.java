/*
 * Tests @mentions in a group chat through the app driver and group setup inherited from
 * GroupScreenSetUp, with bob's client checking what arrives.
 */
package com.branoro.chat;

import static org.junit.Assert.assertEquals;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.GroupMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CameraStandIn;

/** An @mention in a group: the typed "@" opens the member chooser, the chosen member goes with the text. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class GroupAtScreenTest extends GroupScreenSetUp {
    @Test
    public void aMemberChosenAfterAtIsMentionedInTheSentText() throws Exception {
        String team = openGroup("Team F");
        app.type("edit_input_text", "@").until(GroupMemberActivity.class).until(() -> app.texts().contains("Bob"));
        app.tap("Bob").tap("ok").until(ChatActivity.class);
        // The chosen member goes into the input as "@" plus the display name and a trailing space.
        assertEquals("@Bob Li ", ((android.widget.TextView) app.find("edit_input_text")).getText().toString());
        app.tap("button_send");
        app.until(() -> got(bob, "1/1 @Bob Li "));
        // Besides the text, bob's message must carry bob's account as the one mentioned.
        assertEquals("[\"bob\"]", bob.apply(new Object[]{"atIds", "@Bob"}));
    }

    @Test
    public void deletingOneCharacterOfAnAtAllRemovesTheWholeMention() throws Exception {
        ownGroup();
        app.type("edit_input_text", "@").until(GroupMemberActivity.class).until(() -> app.texts().contains("Bob"));
        app.tap("item_at_all").until(ChatActivity.class);
        android.text.Editable text = ((android.widget.EditText) app.find("edit_input_text")).getText();
        assertEquals("@All ", text.toString());
        // Range 3 to 4 of "@All " is the second "l". Deleting it removes the whole "@All", and
        // only the trailing space stays.
        text.delete(3, 4);
        assertEquals(" ", text.toString());
    }
}
