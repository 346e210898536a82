/*
 * Shows a titled dialog with a SeekBar for choosing an int between min and max. SeekBar progress
 * starts at 0, so every value is shifted by min on the way in and out. The listener hears each
 * value while the user drags and the final value when the touch ends.
 */
package net.ixletro.android.taskerm;

import android.app.Dialog;
import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

public class SliderDialog extends Dialog {
    // seekbar can only operate on int of 0 start and increment 1,
    // so values are offset by min

    public interface SliderListener {
        void onValueChanging(int val);

        void onValueCommitted(int val);
    }

    public SliderDialog(Context context) {
        super(context);
        setContentView(R.layout.slider_dialog);
    }

    /**
     * Must be called after construction, because the views it finds come from the layout set
     * there; it returns this so calls can be chained. For example, min 10, max 50 and val 20 give
     * a SeekBar max of 40, a progress of 10 and the text "20".
     */
    public SliderDialog configure(int titleId, int val, int min, int max, SliderListener sliderListener) {
        setTitle(AppResources.getString(getContext(), titleId));

        TextView textView = findViewById(R.id.text);
        SeekBar seekBar = findViewById(R.id.seeker);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes made by code, such as setProgress below, arrive with fromUser
                // false and are ignored, so the listener hears only user changes.
                if (fromUser) {
                    textView.setText(String.valueOf(progress + min));
                    sliderListener.onValueChanging(progress + min);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The committed value is read from the bar itself and shifted by min in the same
                // way as the changing value.
                sliderListener.onValueCommitted(seekBar.getProgress() + min);
            }
        });
        // The max is set before the progress so that a value above the bar's previous max is not
        // clamped.
        seekBar.setMax(max - min);
        seekBar.setProgress(val - min);
        textView.setText(String.valueOf(val));
        setCanceledOnTouchOutside(true);

        return this;
    }
}
