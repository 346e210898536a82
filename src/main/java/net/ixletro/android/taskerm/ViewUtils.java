/*
 * Wraps a platform scroll listener so callers can pass this class's own ScrollChangeListener, and
 * sets a switch's track tint.
 */
package net.ixletro.android.taskerm;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Switch;

public class ViewUtils {
   public static void setScrollChangeListener(View view, final ScrollChangeListener listener)
   {
       // A null listener removes any existing scroll listener.
       if (listener == null)
           view.setOnScrollChangeListener(null);

       else
       {
           view.setOnScrollChangeListener(new View.OnScrollChangeListener()
           {
               @Override
               public void onScrollChange(View view, int i, int i1, int i2, int i3)
               {
                   listener.onScrollChange(view, i, i1, i2, i3);
               }
           });
       }
   }

   public static void setSwitchTrackTint(Switch sw, ColorStateList csl)
   {
       sw.setTrackTintList(csl);
   }

    /**
     * Mirrors View.OnScrollChangeListener, whose arguments are scrollX, scrollY, oldScrollX and
     * oldScrollY.
     */
    public interface ScrollChangeListener
    {
        public void onScrollChange(View view, int i, int i1, int i2, int i3);
    }
}
