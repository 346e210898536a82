package net.ixletro.android.taskerm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

/** The run log (RunLog.getFile) in a FileView, with a filter and a toggle for each kind of entry. */
public class RunLogView extends MyActivity {
    private FileView fileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.runlog);
        fileView = findViewById(R.id.file_view);
        bindToggle(R.id.want_tasks, RunLog.EntryType.Task);
        bindToggle(R.id.want_actions, RunLog.EntryType.Action);
        bindToggle(R.id.want_profiles, RunLog.EntryType.Profile);
        ((EditText) findViewById(R.id.filter)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                fileView.setFilter(s.toString(), true);
            }
        });
        fileView.setFile(RunLog.getFile(this));
    }

    /** The box shows or hides the entries of type (and the status entries that go with it). */
    private void bindToggle(int id, RunLog.EntryType type) {
        CheckBox box = findViewById(id);
        fileView.setWantEntry(type, box.isChecked(), false);
        box.setOnCheckedChangeListener((b, checked) -> fileView.setWantEntry(type, checked, true));
    }

    @Override
    protected void onDestroy() {
        fileView.updateWatch(false);
        fileView.destroy();
        super.onDestroy();
    }
}
