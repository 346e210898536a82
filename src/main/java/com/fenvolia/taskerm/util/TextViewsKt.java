/*
 * Drives a TextView badge from one of three NewCodeList sources: main, secondary or action codes.
 * Each public setter first hides the view. If the source has new codes, it then shows either the
 * count stored for an id or "1" when the id is listed; otherwise the view stays hidden. The fetch
 * helpers pick the source and resetAndValidate hides the view and filters the source. applyText
 * and applyFlag turn the source into an IntFlag, and setTextOrHide decides visibility.
 */
package com.fenvolia.taskerm.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.TextView;

public final class TextViewsKt {
    private static final NewCodeList fetchTextSizeSettings(TextView view) {
        return resetAndValidate(view, NewCodeList.Companion.getMainCodes());
    }

    // Hides the view and returns the settings only when they hold new codes.
    private static final NewCodeList resetAndValidate(TextView view, NewCodeList textSizeSettings) {
        NewCodeList result;
        if (view == null) {
            result = (NewCodeList) null;
        } else {
            // 8 is View.GONE. Hiding first means every later early exit leaves the view hidden
            // instead of showing an old value.
            view.setVisibility(8);
            if (textSizeSettings == null) {
                result = (NewCodeList) null;
            } else if (!textSizeSettings.getAreThereNewCodes()) {
                result = (NewCodeList) null;
            } else {
                result = textSizeSettings;
            }
        }

        return result;
    }

    /**
     * setTextFromResource, setStyleFlag and setColor all show counts and differ only in their
     * source: main, secondary and action codes.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static final void setTextFromResource(TextView view, int atId) {
        NewCodeList settings = fetchTextSizeSettings(view);
        applyText(view, atId, settings);
    }

    /**
     * Shows the number stored for atId, e.g. a count of 3 shows "3" and 0 hides the view. A null
     * source or null count leaves the view hidden, as resetAndValidate left it.
     */
    private static final void applyText(TextView view, int atId, NewCodeList textSettings) {
        if (textSettings != null) {
            Integer count = textSettings.getCategoryCount(atId);
            if (count != null) {
                int countValue = (int) count;
                IntFlag flag = new IntFlag(countValue);
                setTextOrHide(view, flag);
            }
        }

    }

    /**
     * When res is set, its value becomes the text and visibility goes to 0 (View.VISIBLE); a zero
     * value sets 8 (View.GONE) instead.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static final void setTextOrHide(TextView view, IntFlag res) {
        if (view != null) {
            int visibility = 0;
            if (!TaskerUtilKt.isTrue(res != null ? res.isSet() : null)) {
                visibility = 8;
                view.setVisibility(visibility);
            } else {
                view.setText((CharSequence) String.valueOf(res != null ? res.getValue() : null));
                view.setVisibility(visibility);
            }

        }
    }

    private static final NewCodeList fetchStyleSettings(TextView view) {
        return resetAndValidate(view, NewCodeList.Companion.getSecondaryCodes());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static final void setStyleFlag(TextView view, int atId) {
        NewCodeList settings = fetchStyleSettings(view);
        applyText(view, atId, settings);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static final void applyFlag(TextView view, int atId, NewCodeList flagSettings) {
        if (flagSettings != null) {
            boolean hasCode = flagSettings.hasNewCodeId(atId);
            IntFlag flag = new IntFlag(hasCode ? 1 : 0);
            setTextOrHide(view, flag);
        }

    }

    private static final NewCodeList fetchColorSettings(TextView view) {
        return resetAndValidate(view, NewCodeList.Companion.getActionCodes());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static final void setColor(TextView view, int atId) {
        NewCodeList settings = fetchColorSettings(view);
        applyText(view, atId, settings);
    }

    /**
     * The three flag setters use the same sources as the count setters but show "1" or hide
     * instead of a count.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static final void setDefaultFlag(TextView view, int atId) {
        NewCodeList settings = fetchTextSizeSettings(view);
        applyFlag(view, atId, settings);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static final void setAltFlag(TextView view, int atId) {
        NewCodeList settings = fetchStyleSettings(view);
        applyFlag(view, atId, settings);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static final void setOtherFlag(TextView view, int atId) {
        NewCodeList settings = fetchColorSettings(view);
        applyFlag(view, atId, settings);
    }
}
