package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One element of a scene: its type, a place and size for each orientation, its looks, and the view
 * that shows it once the scene has one.
 */
public class SceneHolder implements Storable {
    public enum SceneType { TEXT, BUTTON, RECT, MAP }

    private final String name;
    private final SceneType type;
    // [0] portrait, [1] landscape
    private final int[] x = new int[2], y = new int[2];
    private int width, height;
    private String text = "";
    private int textColour = 0xff000000, textSize = 14;
    private int backColour = 0, backColourEnd = 0, borderWidth = 0, borderColour = 0;
    private boolean visible = true;
    private View view = null;

    public SceneHolder(String name, SceneType type, int width, int height) {
        this.name = name;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public SceneHolder(PackedObject po) {
        name = po.getString("name", "");
        type = SceneType.valueOf(po.getString("type", SceneType.TEXT.name()));
        for (int o = 0; o < 2; o++) {
            x[o] = po.getInt("x" + o, 0);
            y[o] = po.getInt("y" + o, 0);
        }
        width = po.getInt("w", 100);
        height = po.getInt("h", 50);
        text = po.getString("text", "");
        textColour = po.getInt("tc", textColour);
        textSize = po.getInt("ts", textSize);
        backColour = po.getInt("bc", 0);
        backColourEnd = po.getInt("bce", 0);
        borderWidth = po.getInt("bw", 0);
        borderColour = po.getInt("bwc", 0);
        visible = po.getBoolean("vis", true);
    }

    @Override
    public PackedObject serialize(int flags) {
        PackedObject po = new PackedObject("SceneElement", 1);
        po.putString("name", name);
        po.putString("type", type.name());
        for (int o = 0; o < 2; o++) {
            po.putInt("x" + o, x[o]);
            po.putInt("y" + o, y[o]);
        }
        po.putInt("w", width);
        po.putInt("h", height);
        po.putString("text", text);
        po.putInt("tc", textColour);
        po.putInt("ts", textSize);
        po.putInt("bc", backColour);
        po.putInt("bce", backColourEnd);
        po.putInt("bw", borderWidth);
        po.putInt("bwc", borderColour);
        po.putBoolean("vis", visible);
        return po;
    }

    public String getName() { return name; }
    public SceneType getType() { return type; }
    public View getView() { return view; }

    /** A map loses its drawing on a configuration change and is refreshed after it. */
    public boolean needsConfigRecovery() { return type == SceneType.MAP; }

    /** Makes a new view for the element (the old one, if any, is dropped). */
    public View createView(Context context) {
        switch (type) {
            case TEXT: view = new TextView(context); break;
            case BUTTON: view = new Button(context); break;
            case MAP: view = new MyMapView(context); break;
            default: view = new View(context); break;
        }
        refresh(false, false);
        return view;
    }

    /** Shows the element's state on its view; a map is resumed again with recoverMap. */
    public void refresh(boolean animate, boolean recoverMap) {
        if (view == null) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(text);
            tv.setTextColor(textColour);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (backColour != 0 || backColourEnd != 0 || borderWidth > 0) {
            GradientDrawable bg = backColourEnd != 0
                    ? new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { backColour, backColourEnd })
                    : new GradientDrawable();
            if (backColourEnd == 0) bg.setColor(backColour);
            if (borderWidth > 0) bg.setStroke(borderWidth, borderColour);
            view.setBackground(bg);
        } else if (view.getBackground() instanceof GradientDrawable) {
            view.setBackground(null);
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (recoverMap && view instanceof MyMapView)
            ((MyMapView) view).dispatch(MyMapView.MapLifecycleEvent.Resume, null);
    }

    /** Places the view in its scene's layout for orientation (0 portrait, 1 landscape). */
    public void layout(int orientation) {
        if (view == null) return;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.leftMargin = x[orientation];
        lp.topMargin = y[orientation];
        view.setLayoutParams(lp);
    }

    /** Text position 0 replaces, 1 puts before, 2 puts after the current text. */
    public void setText(int position, String newText) {
        if (position == 1) text = newText + text;
        else if (position == 2) text = text + newText;
        else text = newText;
    }

    public void setTextColour(int colour) { textColour = colour; }
    public void setTextSize(int size) { textSize = size; }

    /** end 0 gives a plain colour, else a gradient from start to end. */
    public void setBackColour(int start, int end) {
        backColour = start;
        backColourEnd = end;
    }

    public void setBorder(int width, int colour) {
        borderWidth = width;
        borderColour = colour;
    }

    public void setPosition(int orientation, int newX, int newY) {
        x[orientation] = newX;
        y[orientation] = newY;
    }

    public void setVisible(boolean visible) { this.visible = visible; }
}
