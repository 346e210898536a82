package net.ixletro.android.taskerm;

import android.content.Context;
import android.widget.ImageView;

import java.util.Calendar;

/**
 * A time range: from and to, each a time hh:mm or a global variable holding one (either may be
 * left out), and an optional repeat every N hours (type 1) or minutes (type 2).
 */
public class TimeContext extends PackedContext implements ConfigSource {
    public static String getTypeName() { return "Time"; }

    TimeContext(PackedObject data, int profileId) { super(data, 2, profileId); }

    public TimeContext(PackedObject data) { this(data, -1); }

    /** From now to now, no repeat. */
    public TimeContext() {
        this(new PackedObject(getTypeName(), 1), -1);
        Calendar now = Calendar.getInstance();
        setFromTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        setToTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    public String describe(Context context) {
        return data.getString("from", "") + " - " + data.getString("to", "");
    }

    String summary(android.content.Context context) { return describe(context); }

    @Override
    public PackedObject toParams(int versionCode) { return data; }

    public void loadIcon(Context context, ImageView view) {
        view.setImageResource(ThemeHelper.getThemedIconId(context, R.attr.iconTimeAB));
    }

    private boolean isVariable(String key) { return data.getString(key, "").startsWith(EditConstants.PREFIX); }

    /** Part 0 (hour) or 1 (minute) of a time hh:mm; 0 when it is a variable or missing. */
    private int timePart(String key, int part) {
        String value = data.getString(key, null);
        if (value == null || isVariable(key)) return 0;
        Integer n = StorageUtil.parseInteger(value.split(":")[part]);
        return n == null ? 0 : n;
    }

    private void setTime(String key, int hour, int minute) { data.putString(key, String.format("%02d:%02d", hour, minute)); }

    public boolean hasFrom() { return data.containsKey("from"); }
    public boolean isFromVariable() { return isVariable("from"); }
    public String getFromVariable() { return isFromVariable() ? data.getString("from", null) : null; }
    public int getFromHour() { return timePart("from", 0); }
    public int getFromMinute() { return timePart("from", 1); }
    public void setFromTime(int hour, int minute) { setTime("from", hour, minute); }
    public void setFromVariable(String name) { data.putString("from", name); }
    public void clearFrom() { data.remove("from"); }

    public boolean hasTo() { return data.containsKey("to"); }
    public boolean isToVariable() { return isVariable("to"); }
    public String getToVariable() { return isToVariable() ? data.getString("to", null) : null; }
    public int getToHour() { return timePart("to", 0); }
    public int getToMinute() { return timePart("to", 1); }
    public void setToTime(int hour, int minute) { setTime("to", hour, minute); }
    public void setToVariable(String name) { data.putString("to", name); }
    public void clearTo() { data.remove("to"); }

    /** Type 0 no repeat, 1 every value hours, 2 every value minutes. */
    public void setRepeat(int type, int value) {
        data.putInt("rep", type);
        data.putInt("repv", value);
    }

    public boolean hasRepeat() { return getRepeatType() != 0; }
    public int getRepeatType() { return data.getInt("rep", 0); }
    public int getRepeatValue() { return data.getInt("repv", 1); }
}
