/*
 * Checks two Messenger-based services against a face running in normal mode. send acts as a
 * client: it binds a freshly created service, sends one message whose replyTo handler runs on the
 * main looper, idles the looper and requires exactly one reply. The backup test round-trips the
 * settings XML and checks that the running face takes back the restored dial. The companion test
 * reads the settings description, then writes values of which only some are accepted.
 */
package com.samsung.android.watch.watchface.simpleclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.mode.DisplayMode;
import watchface.simpleclassic.AnalogWatchface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsServicesTest {

    /** The face as it runs on the watch. */
    private static AnalogWatchface runningFace() {
        AnalogWatchface face = new AnalogWatchface(RuntimeEnvironment.getApplication(), DisplayMode.NORMAL, null);
        // The face is loaded before any service call, and both tests expect service-side changes
        // to reach it.
        face.load();
        return face;
    }

    /** Sends what/data to the bound service, as a client does, and returns its reply. */
    private static Message send(Class<? extends Service> service, int what, Bundle data) {
        List<Message> replies = new ArrayList<>();
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                // The looper recycles a message once handled, so a copy is kept.
                replies.add(Message.obtain(reply));
            }
        });
        try {
            // Each call creates a new service instance, yet the tests still expect the change to
            // reach the face made by runningFace.
            new Messenger(Robolectric.buildService(service).create().get().onBind(new Intent())).send(msg);
        } catch (Exception e) {
            // The checked RemoteException is wrapped so that any send failure fails the test.
            throw new AssertionError(e);
        }
        // Idling delivers the reply to the handler before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void backupThenRestoreBringsBackTheSettingsAndTheRunningFaceAppliesThem() {
        AnalogWatchface face = runningFace();
        face.applySetting("dial", "dial_3");

        // A message with what 1 asks for a backup, and the XML comes back under resultXml.
        String backup = send(BackupAndRestoreService.class, 1, new Bundle()).getData().getString("resultXml");
        face.applySetting("dial", "dial_5");
        Bundle restore = new Bundle();
        restore.putString("resultXml", backup);
        // Restoring the earlier XML with what 2 gets a reply with what 3.
        assertEquals(3, send(BackupAndRestoreService.class, 2, restore).what);

        assertEquals("dial_3", face.getSettingString("dial"));
        // dial_3 sits at selector index 2, and dial_4 below at index 3: dials count from 1,
        // indices from 0.
        assertEquals(2, face.dialSelector.getIndex());
    }

    @Test
    public void companionGetsTheDescriptionAndItsSettingsReachTheRunningFace() {
        AnalogWatchface face = runningFace();

        Bundle get = new Bundle();
        get.putString("request", "getSettings");
        Bundle description = send(CompanionConfigListenerService.class, 1, get).getData();
        // The description is XML giving each setting's key and default.
        assertTrue(description.getString("settings").contains("<setting key=\"hands\" default=\"hands_1\">"));
        assertEquals("dial_1", description.getBundle("values").getString("dial"));

        Bundle values = new Bundle();
        values.putString("dial", "dial_4");
        values.putString("hands", "hands_9");
        Bundle set = new Bundle();
        set.putString("request", "setSettings");
        set.putBundle("values", values);
        Bundle answer = send(CompanionConfigListenerService.class, 1, set).getData();

        // hands_9 is left out of accepted, so only the dial is applied and returned in values.
        assertEquals(List.of("dial"), answer.getStringArrayList("accepted"));
        assertEquals("dial_4", answer.getBundle("values").getString("dial"));
        assertEquals(3, face.dialSelector.getIndex());
    }
}
