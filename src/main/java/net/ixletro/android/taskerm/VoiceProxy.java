/*
 * Relays speech recognition: starts the system recognizer with the extras it was launched with. It
 * then hands the recognizer's result to ExecuteService as a RECCY intent and finishes.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

public class VoiceProxy extends Activity
{
    public static Intent createRecognizeSpeechIntent()
    {
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        TaskerLog.logInfo("VoiceProxy", "oar: req " + requestCode + " res: " + resultCode);
        
            Intent intent = new Intent("net.ixletro.android.tasker.RECCY");
            // Explicit component, so the result goes to this package's ExecuteService only.
            intent.setComponent(new ComponentName(getPackageName(), ExecuteService.class.getName()));
            // When the result carries no extras the service is still started, just without them.
            if (data != null && data.getExtras() != null)
            	intent.putExtras(data.getExtras ());
            startService(intent);
        
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // After recreation the recognizer already launched still delivers its result here.
        if (savedInstanceState != null)
        	return;
        
        Bundle bundle = getIntent().getExtras();
        
        Intent intent = createRecognizeSpeechIntent();
        intent.putExtras(bundle);
        // Request code 0 is only logged when the result comes back.
        startActivityForResult(intent, 0);
    }
}
