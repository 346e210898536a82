/*
 * Shows a line-oriented log file in a list, reading lines lazily from the end of the file, parsing
 * each into a typed entry and styling rows by entry type, status and filter. setFile opens the
 * file, counts its lines for the adapter's count and installs a fresh adapter. The adapter fills
 * the entries cache on demand through ensureLoaded and readEndLines. A scroll listener starts a
 * FileWatcher only while the list sits at its live edge. Watcher events run off the UI thread and
 * post their work back to it, checking destroyed first, so destroy must be called to stop that
 * work.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileView extends ListView {
    static final String TAG = "FileView";

    /**
     * Created anew by setFile and dropped by reset and destroy; while null, refresh and isAtEdge
     * do nothing.
     */
    private LogAdapter adapter;
    /**
     * Receives message 1 whenever watching starts or stops; destroy removes pending message 0.
     */
    private Handler handler;
    private boolean destroyed = false;
    /**
     * Volatile because FileWatcher reads it on the observer thread; destroy nulls it so late
     * events stop early.
     */
    private volatile File file = null;
    private RandomAccessFile reader = null;
    private FileWatcher watcher = null;
    /**
     * Cache of parsed entries, filled from the end of the file; its order follows forward and is
     * reversed when forward changes.
     */
    private List<LogEntry> entries = null;
    /**
     * Total lines reported to the list, which can exceed entries.size() until rows are requested.
     */
    private int lineCount = 0;
    /**
     * Length seen at the last load or growth; readEndLines starts its backward walk from it.
     */
    private volatile long fileLength = 0;
    /**
     * True when the live end of the log is at the bottom of the list, false when it is at the top.
     */
    private boolean forward = true;

    /**
     * Visibility per entry type, indexed by ordinal; all start false, so every row collapses to a
     * placeholder until setWantEntry enables its type.
     */
    private boolean[] wantEntries = new boolean[RunLog.EntryType.values().length];
    private String filter = null;

    /**
     * One parsed log line; if parsing fails, type stays null and the row is drawn as a bare
     * placeholder.
     */
    private class LogEntry
    {
        private RunLog.EntryType type = null;

        private String date,  // yyyyMMdd
                       time,
                       id,
                       status;
        public String text;  // textual content of line
        private int color = -1;

        public LogEntry(String line)
        {
            String problem;

            // The loop runs once and serves as a breakable block: each failed check sets problem
            // and breaks to the debug log, while success returns.
            while (true) {
                if (TextUtils.isEmpty(line)) {
                    problem = "init: null";
                    break;
                }

                // date, time, type, status, id, *
                String[] sa = line.split("\\s+");

                // Five fields are needed because the id is read from the fifth field below.
                if (sa.length < 5) {
                    problem = "bad logline: " + line;
                    break;
                }

                // The type comes from the first character of the third field, matched against
                // RunLog.entryTypeChars by ordinal; if no character matches, type stays null.
                if (!TextUtils.isEmpty(sa[2])) {
                    final char logsChar = sa[2].charAt(0);

                    for (RunLog.EntryType rt : RunLog.EntryType.values())
                        if (logsChar == RunLog.entryTypeChars[rt.ordinal()]) {
                            type = rt;
                            break;
                        }
                }

                if (type == null) {
                    problem = "bad logline type: " + type + ": line: " + line;
                    break;
                }

                date = sa[0];
                time = sa[1];
                status = sa[3];

                // The type colour is the default; the branches below switch it to red for failing
                // statuses.
                color = RunLog.getEntryColour(getContext(), type);

                if (type == RunLog.EntryType.Task) {

                    if (!status.equals(Task.Status.Running.toString())) {
                        // not running
                        if (status.equals(Task.Status.RejBad.toString()) ||
                            status.equals(Task.Status.RejMaxQ.toString()) ||
                            status.equals(Task.Status.ExitErr.toString()))
                            color = ThemeHelper.getRedColour(getContext());
                    }
                } else if (type == RunLog.EntryType.Profile) {
                    if (status.equals(Profile.Status.Inactive.toString()))
                        ;
                    else
                        ;
                } else if (type == RunLog.EntryType.Action) {

                    // For actions, any status other than OK, IfFail or Disabled is drawn in red.
                    if (status.equals(Action.Status.OK.toString())       ||
                        status.equals(Action.Status.IfFail.toString())   ||
                        status.equals(Action.Status.Disabled.toString()))
                        ;
                    else
                        color = ThemeHelper.getRedColour(getContext());
                }

                id = "";

                // Status entries carry no id; a StartFail status is shown as Start and marked red
                // instead.
                if (type == RunLog.EntryType.MonitorStatus || type == RunLog.EntryType.ExeStatus) {
                    if (status.equals(RunLog.RunStatus.StartFail.toString())) {
                        status = RunLog.RunStatus.Start.toString();
                        color = ThemeHelper.getRedColour(getContext());
                    }
                } else {
                    id = sa[4];
                    // Drops the first two characters of the id field, so a five-character id keeps
                    // its last three.
                    if (id.length() > 2)
                        id = id.substring(2);
                }

                // Fields from the sixth onward are joined with single spaces, so runs of
                // whitespace collapse; text stays null when there are none.
                for (int i = 5; i < sa.length; i++) {
                    if (text == null)
                        text = "";
                    else
                        text += " ";

                    text += sa[i];
                }

                return;
            }

            TaskerLog.logDebug(TAG, problem);
        }

        public boolean hasType() { return type != null; }

        /**
         * The argument is only tested for null; the comparison uses the view's filter field,
         * lowercased by setFilter. A filter of digits only must equal the id, while any other
         * filter is a case-insensitive substring of the text or status.
         */
        public boolean matches(String filter) {
            return (filter == null) ||
                   (TextUtils.isDigitsOnly(FileView.this.filter)
                        ? (id != null && id.equals(FileView.this.filter))
                        : (((text != null && text.toLowerCase().contains(FileView.this.filter)) ||
                            (status != null && status.toLowerCase().contains(FileView.this.filter)))));
        }
    }

    public FileView(Context cx, AttributeSet as)
    {
        super(cx, as);	
    }

    public FileView(Context cx)
    {
        super(cx);
    }

    /**
     * Rows are redrawn and, when forced or already at the live edge, the list is scrolled back to
     * that edge afterwards.
     */
    private void refresh(final boolean forceRefresh) {
        if (adapter != null) {
            // Computed before invalidation, while the old layout still tells whether the user was
            // at the edge.
            final boolean doScroll = forceRefresh || isAtEdge();
            adapter.notifyDataSetInvalidated();

            // Posted so the scroll runs after the list has re-laid out; the destroyed check covers
            // a view torn down in between.
            if (doScroll)
                post(new Runnable() {
                    public void run() {
                        if (!destroyed)
                            scrollToEdge();
                    }
                });
        }

    }

    private void scrollToEdge()
    {
        // The forward target is a position far beyond any expected count, to land on the last row.
        setSelection(forward ? 1000000 : 0);
    }

    private void ensureLoaded(int pos) {
        if (pos >= entries.size()) {
            List<String> lines = readEndLines(entries.size(), pos + 20, forward);
            for (String line : lines) {
                LogEntry le = new LogEntry(line);
                // Lines arrive newest first; in forward mode each goes to the front so older lines
                // come before newer ones, otherwise they are appended newest first.
                if (forward)
                    entries.add(0, le);
                else
                    entries.add(le);
            }
        }
    }

    /**
     * Returns lines counted back from the end of the file, newest first, skipping the first 'from'
     * lines and stopping once 'wanted' newlines have been passed. Lines are taken only where a
     * newline precedes them, so the file's first line never appears. Errors are logged and
     * whatever was gathered is returned.
     */
    public List<String> readEndLines(int from, int wanted, boolean last) {

        List<String> result = new ArrayList<String>();

        if (reader == null)
            TaskerLog.logInfo(TAG, "getEndLines: no file handler");
        else
            try {
                // Starting two bytes before the end skips the newline that ends the last line.
                long currentPos = fileLength - 2;
                byte b = 0;
                int c = 0, len = 0;
                // Lines longer than this are cut to it, since the buffer is reused for every line.
                final int MAXLINE = 1024 - 2;
                byte[] buffer = new byte[1024];

                // walk backwards from the end, collecting whole lines
                while (currentPos >= 0 && len < wanted) {
                    // After readByte the file pointer rests just past this byte, so on a newline
                    // it sits at the start of the line whose c bytes were just counted.
                    reader.seek(currentPos--);
                    b = reader.readByte();

                    if (b == 10) {
                        // Lines before index 'from' are counted but not read, so repeated calls
                        // walk over the already cached tail again.
                        if (len >= from) {
                            int wantedLineLength = c;

                            if (wantedLineLength > MAXLINE) {
                                TaskerLog.logDebug(TAG, "truncating too-long line: " + MAXLINE + " bytes");

                                wantedLineLength = MAXLINE;
                            }

                            int res = reader.read(buffer, 0, wantedLineLength);

                            // A short read leaves the line out, so fewer lines than asked for can
                            // come back.
                            if (res == wantedLineLength) {
                                String result_line = new String(buffer, 0, wantedLineLength);

                                result.add(result_line);
                            } else
                                TaskerLog.logDebug(TAG, "skip line, read " + res + " wanted " + wantedLineLength);
                        }

                        // len counts newlines passed, whether or not the line was kept; c restarts
                        // for the next line back.
                        len++;
                        c = 0;
                    } else {
                        c++;
                    }
                }
            } catch (IOException ie) {
                TaskerLog.logThrowableError(TAG, "getEndLines", ie);
            }

        return result;
    }

    /**
     * Releases the reader and watcher and clears state; the destroyed flag makes already posted
     * runnables do nothing.
     */
    public void destroy() {
        destroyed = true;
        TaskerLog.logInfo(TAG, "onDestroy");
        file = null;
        if (reader != null) {
            try { reader.close(); } catch (IOException ie) {}
        }
        reader = null;
        if (watcher != null)
            watcher.stopWatching();
        watcher = null;
        entries = null;
        lineCount = 0;
        fileLength = 0;
        adapter = null;
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
    }

    /**
     * Replaces any running watcher; startIfNotRunning chooses whether a new one is started on the
     * current file.
     */
    public void updateWatch(boolean startIfNotRunning) {
        boolean was = watcher != null;

        if (watcher != null) {
            watcher.stopWatching();
            watcher = null;
        }

        if (startIfNotRunning) {
            watcher = new FileWatcher(file.toString(),
                    FileObserver.ATTRIB | FileObserver.CLOSE_WRITE | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF);
            watcher.startWatching();
        }

        // The handler hears only changes of watching state, not restarts of a watcher already
        // running.
        if ((watcher != null) != was && handler != null)
            handler.sendEmptyMessage(1);
    }

    public class LogAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public LogAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        class ViewHolder {
            View rootLayout;
            TextView nameView, idView, timeView, dateView, statusView;
            View placeHolder, secondRow;
        }

        /**
         * Expects yyyyMMdd; for example, a value ending in 0315 gives month index 2 and day index
         * 14, joined with a space. Months or days out of range stay as digits, and dates of other
         * lengths are returned unchanged.
         */
        public String formatDate(String date) {
            if (date.length() == 8) {
                String res = date.substring(4);

                String monthStr = res.substring(0, 2);

                Integer month = StorageUtil.parseInteger(monthStr);

                if (month != null && month >= 1 && month <= 12)
                    monthStr = DateNames.getMonthName(getResources(), month - 1);

                monthStr += " ";

                String dayStr = res.substring(2);
                Integer day = StorageUtil.parseInteger(dayStr);

                if (day != null && day >= 1 && day <= 31)
                    dayStr = DateNames.getDayOfMonthName(getResources(), day - 1);

                return monthStr + dayStr;
            } else
                return date;
        }

        /**
         * Uses the counted line total, not the cache size, so the list can scroll over lines not
         * yet read.
         */
        public final int getCount() {
            return lineCount;
        }

        /**
         * Loads the row first, so any position up to the count can be fetched.
         */
        public final Object getItem(int pos) {
            ensureLoaded(pos);
            return entries.get(pos);
        }

        public final long getItemId(int pos) {
            ensureLoaded(pos);
            return pos;
        }

        public View getView(int pos, View v, ViewGroup parent) {
            ViewHolder holder;

            View view;

            // Standard holder reuse: views are found once and kept in the row's tag.
            if (v == null) {
                view = inflater.inflate(R.layout.runlog_item, null);
                holder = new ViewHolder();

                holder.rootLayout = view.findViewById(R.id.root_layout);
                holder.nameView = (TextView) view.findViewById(R.id.name);

                holder.idView = (TextView) view.findViewById(R.id.id);

                holder.timeView = (TextView) view.findViewById(R.id.time);
                holder.dateView = (TextView) view.findViewById(R.id.date);

                holder.statusView = (TextView) view.findViewById(R.id.status);

                holder.secondRow = view.findViewById(R.id.second_row_layout);
                holder.placeHolder = view.findViewById(R.id.place_holder);

                view.setTag(holder);
            } else {
                view = v;
                holder = (ViewHolder) view.getTag();
            }

            ensureLoaded(pos);

            // If loading could not reach this row, for instance after a failed read, it is drawn
            // as an empty placeholder.
            if (pos >= entries.size()) {
                TaskerLog.logError(TAG, "runlog: getView: pos: " + pos + ": only " + entries.size() + " entries");
                holder.dateView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
                holder.idView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.secondRow.setVisibility(View.GONE);
                holder.placeHolder.setVisibility(View.VISIBLE);
                holder.placeHolder.setBackgroundColor(0);
            } else {

                LogEntry e = entries.get(pos);

                int color = 0;

                if (e.hasType()) {
                    color = RunLog.getEntryColour(getContext(), e.type);

                    int visibility;

                    LogEntry pe = null;

                    // Compares with the cached neighbour at pos - 1, which is the row above in
                    // either direction.
                    if (entries.size() > pos && pos > 0)
                        pe = entries.get(pos - 1);

                    // only show the date when it differs from the previous entry
                    if ((pe != null) && pe.hasType() && pe.date.equals(e.date)) {
                        visibility = View.GONE;
                    } else {
                        holder.dateView.setText(formatDate(e.date));

                        if (ThemeHelper.isMaterialTheme()) {
                            MaterialStyle.prepareHeader(holder.dateView);
                            MaterialStyle.styleHeader(holder.dateView.getContext(), holder.dateView, false);
                        }

                        visibility = View.VISIBLE;
                    }

                    holder.dateView.setVisibility(visibility);

                    // Both the type switch and the filter must pass, or the row shrinks to a
                    // placeholder.
                    final boolean case1 = wantEntries[e.type.ordinal()];

                    if (case1 && e.matches(filter)) {
                        visibility = View.VISIBLE;

                        holder.timeView.setText(e.time);
                        holder.idView.setText(e.id);
                        holder.statusView.setText(e.status);
                        // Status uses the entry's own colour, which may be red, while name and id
                        // use the plain type colour.
                        holder.statusView.setTextColor(e.color);
                        holder.nameView.setText(e.text);
                        holder.nameView.setTextColor(color);
                        holder.idView.setTextColor(color);
                    } else
                        visibility = View.GONE;

                    holder.timeView.setVisibility(visibility);
                    holder.idView.setVisibility(visibility);
                    holder.statusView.setVisibility(visibility);
                    holder.nameView.setVisibility(visibility);
                    holder.secondRow.setVisibility(visibility);

                    // Hidden rows stay in the list as a thin bar in the type colour, so positions
                    // match file lines.
                    if (visibility == View.GONE) {
                        holder.placeHolder.setVisibility(View.VISIBLE);
                        holder.placeHolder.setBackgroundColor(color);
                    } else {
                        holder.placeHolder.setVisibility(View.GONE);
                    }
                } else {
                    // Lines that failed to parse show a placeholder without colour.
                    holder.dateView.setVisibility(View.GONE);
                    holder.nameView.setVisibility(View.GONE);
                    holder.timeView.setVisibility(View.GONE);
                    holder.idView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                    holder.secondRow.setVisibility(View.GONE);
                    holder.placeHolder.setVisibility(View.VISIBLE);
                    holder.placeHolder.setBackgroundColor(color);
                }
            }
            return view;
        }
    }

    /**
     * Every type falls to the default branch, so any row whose entry can be loaded reports
     * enabled.
     */
    public boolean isItemEnabled(int pos) {
        LogEntry e = (LogEntry) adapter.getItem(pos);

        RunLog.EntryType et = e.type;

        switch (et) {
        default:
            return true;
        }
    }

    public final String getLine(int pos) {
        LogEntry e = (LogEntry) adapter.getItem(pos);
        return e.text;
    }

    /**
     * Forward mode counts as at the edge when the last visible row reaches the item count; reverse
     * mode when the first row is visible.
     */
    boolean isAtEdge() {
        if (adapter == null)
            return false;
        else if (forward)
            return (getFirstVisiblePosition() + getChildCount() >= adapter.getCount());
        else
            return getFirstVisiblePosition() == 0;
    }

    public String getEntryId(int pos) {
        return entries.get(pos).id;
    }

    /**
     * Notifies with a zero count so the list empties before the adapter is dropped.
     */
    public void reset() {
        lineCount = 0;

        if (adapter != null)
            adapter.notifyDataSetChanged();

        adapter = null;
    }

    public RunLog.EntryType getEntryType(int pos) {
        return entries.get(pos).type;
    }

    public boolean isWatching() {
        return watcher != null;
    }

    /**
     * Reopens the file from scratch: closes any old reader, empties the cache, records the length
     * and counts lines. A missing file resets the view instead.
     */
    public void setFile(File f) {
        TaskerLog.logInfo(TAG, "setFile: " + f);
        file = f;

        if (file != null && file.exists()) {
            if (reader != null) {
                try { reader.close(); } catch (IOException ie) {}
                reader = null;
            }
            try {
                reader = new RandomAccessFile(file, "r");
            } catch (FileNotFoundException fe) {
                TaskerLog.logError(TAG, "unknown file: " + f);
            }

            entries = new ArrayList<LogEntry>();
            // Recorded before counting lines, so the growth check in FileWatcher measures from
            // this point.
            fileLength = file.length();
            long started = System.currentTimeMillis();
            TaskerLog.logInfo(TAG, "count file lines ");
            // The count is reduced by one and kept at zero or more.
            lineCount = StorageUtil.countLines(file);
            --lineCount;
            long elapsed = System.currentTimeMillis() - started;
            TaskerLog.logInfo(TAG, "count file lines: result: " + lineCount + " elapsed " + elapsed);

            if (lineCount < 0) lineCount = 0;

            adapter = new LogAdapter(getContext());

            setAdapter(adapter);
            // watch the file only while the list is scrolled to its live edge
            setOnScrollListener(new OnScrollListener() {
                public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    boolean atEdge = forward ? (firstVisibleItem+visibleItemCount == totalItemCount) :
                                               (firstVisibleItem == 0);

                    // Acts only when the state differs: at the edge with no watcher starts one,
                    // and away from it with a watcher stops it.
                    if (atEdge == (watcher == null))
                        updateWatch(atEdge);
                }

                public void onScrollStateChanged(AbsListView arg0, int arg1) {
                }
            });

            scrollToEdge();
        } else
            reset();

        TaskerLog.logInfo(TAG, "setFile: done");
    }

    public void setFilter(String s, boolean forward) {
        // Lowercased once here so LogEntry.matches can compare against lowercased text.
        filter = TextUtils.isEmpty(s) ? null : s.toLowerCase();
        refresh(false);
    }

    /**
     * Reversing the cache keeps its order aligned with the new direction, so cached rows need no
     * rereading.
     */
    public void setForward(boolean forward, boolean fromSetText) {
        this.forward = forward;

        if (entries != null)
            Collections.reverse(entries);

        if (fromSetText) {
            // Forces a scroll to the new edge and briefly shows the scroll bars.
            refresh(true);
            awakenScrollBars(2000);
        }
    }

    public void setHandler(Handler h) {
        handler = h;
    }

    /**
     * Status types follow their parents: ExeStatus shows if actions or tasks do, and MonitorStatus
     * follows profiles.
     */
    public void setWantEntry(RunLog.EntryType entryType, boolean show, boolean refresh) {
        wantEntries[entryType.ordinal()] = show;

        wantEntries[RunLog.EntryType.ExeStatus.ordinal()] = (wantEntries[RunLog.EntryType.Action.ordinal()] || wantEntries[RunLog.EntryType.Task.ordinal()]);
        wantEntries[RunLog.EntryType.MonitorStatus.ordinal()] = wantEntries[RunLog.EntryType.Profile.ordinal()];

        refresh(false);
    }

    /**
     * Reacts to changes in the watched file; events arrive on the observer's own thread, and all
     * view changes are posted to the UI thread.
     */
    private class FileWatcher extends FileObserver {
        FileWatcher(String path, int mask) {
            super(path, mask);
        }

        /**
         * Each case compares the whole event code, so a code with any other bit set matches no
         * case and is ignored.
         */
        public void onEvent(int could, final String path) {
            // An event already under way when the view is destroyed finds no file.
            final File f = file;
            if (f == null) return;
            switch (could) {
            case FileObserver.CLOSE_WRITE:
              // Only a change in length matters; a write that leaves the length unchanged does
              // nothing.
              final long lastLength = fileLength, currentLength = f.length();
              boolean removeOnly = currentLength < lastLength;
              if (removeOnly) {
                TaskerLog.logInfo(TAG, "file shrank, reread");
                // A shorter file cannot be extended from the cache, so the whole file is loaded
                // again.
                post(new Runnable() { public void run() {
                    if (!destroyed)
                        setFile(file);
                }});
              } else if (currentLength > lastLength) {
                // fileLength is set on the UI thread, just before readEndLines walks back from the
                // new end.
                post(new Runnable() { public void run() {
                    if (!destroyed && reader != null) {
                        fileLength = currentLength;
                        TaskerLog.logInfo(TAG, "file grew, read last line");
                        // Only the newest line is read per event, and the count grows by one for
                        // it.
                        List<String> lastLines = readEndLines(0, 1, forward);
                        if (lastLines.size() == 0)
                            TaskerLog.logDebug(TAG, "no line found");
                        else {
                            ++lineCount;
                            LogEntry le = new LogEntry(lastLines.get(0));
                            // A new line joins the live end: appended when forward, placed first
                            // otherwise.
                            if (forward)
                                entries.add(le);
                            else
                                entries.add(0,le);
                        }
                        adapter.notifyDataSetChanged();
                        scrollToEdge();
                    }
                }});
              }

              break;

            case FileObserver.DELETE_SELF:
            case FileObserver.ATTRIB:
            case FileObserver.MOVE_SELF:
              // short pause before checking the file again
              try {
                 // Sleeps on the observer thread, not the UI thread, so the list keeps responding.
                 Thread.sleep(500);
              } catch(Exception e) {}

              // If the file is gone after the pause, the view keeps what it already shows.
              if (!f.exists())
                  return;

              // A file still present after attribute changes, a move or a delete is reloaded in
              // full.
              post(new Runnable() { public void run() {
                  if (!destroyed) {
                      reset();
                      setFile(file);
                  }
                  }});
              break;
            }
        }
    }
}
