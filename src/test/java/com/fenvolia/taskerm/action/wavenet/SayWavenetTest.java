package com.fenvolia.taskerm.action.wavenet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;
import net.ixletro.android.taskerm.ProfileStore;
import net.ixletro.android.taskerm.StorageUtil;
import net.ixletro.android.taskerm.Task;
import net.ixletro.android.taskerm.stubserver.TextToSpeechServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SayWavenetTest {
    private static Task say(String text, String key, String file) {
        Action say = new Action(334);
        say.setString(0, text);
        say.setString(1, "en-US-Wavenet-A");
        say.setInt(2, 3);
        say.setInt(3, 20);
        say.setInt(4, 8);
        say.setBool(5, false);
        say.setString(6, file);
        say.setString(7, key);
        say.setBool(8, false);
        Task task = ProfileStore.createTask();
        task.addAction(say);
        return task;
    }

    @Test
    public void synthesizesIntoAFileAndRefusesAWrongKey() throws Exception {
        TextToSpeechServer server = new TextToSpeechServer("k1");
        System.setProperty("taskerm.texttospeech.url", server.getBaseUrl());
        try {
            ExecuteService service = Robolectric.setupService(ExecuteService.class);
            Bundle vars = new Bundle();
            boolean ok = service.runTask(say("Hello there", "k1", "say.mp3"), vars);
            assertTrue(vars.getString("%errmsg"), ok);
            assertTrue(new File(StorageUtil.getSDRoot(), "say.mp3").length() > 0);

            Bundle failed = new Bundle();
            assertFalse(service.runTask(say("Not cached", "wrong", "again.mp3"), failed));
            assertTrue(failed.getString("%errmsg"), failed.getString("%errmsg").contains("API key not valid"));
        } finally {
            server.stop();
        }
    }
}
