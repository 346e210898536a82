package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks a file (or a folder) under a start folder: folders open, a file whose name matches the
 * pattern is returned in the result extra "path"; the "..", first row, goes up.
 */
public class FileSelect extends Activity {
    public enum Type { File, Dir }

    private File dir;
    private Type type;
    private String match;
    private final ArrayList<File> entries = new ArrayList<>();

    /** flagA and flagB are the callers' two options, which this picker doesn't use. */
    public static Intent createIntent(Context context, String startDir, Type type, String match, boolean flagA, boolean flagB) {
        return new Intent().setClassName("net.ixletro.android.taskerm", FileSelect.class.getName())
                .putExtra("dir", startDir).putExtra("type", type.name()).putExtra("match", match);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String start = getIntent().getStringExtra("dir");
        dir = new File(start != null ? start : "/");
        type = Type.valueOf(getIntent().getStringExtra("type"));
        match = getIntent().getStringExtra("match");
        ListView list = new ListView(this);
        setContentView(list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File picked = position == 0 ? dir.getParentFile() : entries.get(position - 1);
            if (picked == null) return;
            if (picked.isDirectory() && (type == Type.File || position == 0)) {
                dir = picked;
                show(list);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("path", picked.getAbsolutePath()));
                finish();
            }
        });
        show(list);
    }

    private void show(ListView list) {
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files)
                if (f.isDirectory() || (type == Type.File && (match == null || f.getName().matches(match))))
                    entries.add(f);
        }
        ArrayList<String> names = new ArrayList<>();
        names.add("..");
        for (File f : entries) names.add(f.getName() + (f.isDirectory() ? "/" : ""));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
