/*
 * Wraps one map position with an optional circle and marker so they can be drawn on a GoogleMap,
 * moved, resized and removed together. Static helpers find or remove entries in a list of them by
 * title or by exact coordinates. Settings are held in fields until addToMap creates the Circle,
 * which happens only when radius is positive, and the Marker. After that, setPosition and
 * updateRadius also change the shapes on the map. removeFromMap removes both shapes and clears the
 * references, which is what isOnMap checks.
 */
package net.ixletro.android.taskerm;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class MapMarker {

    /**
     * With alpha 120, addToMap gives the circle a stroke alpha of 140, because it adds 20 to the
     * fill's alpha.
     */
    public final static int DEFAULT_FILL_COLOR = Color.argb(120, 255, 210, 0);
    public final static int DEFAULT_CIRCLE_COLOR = Color.argb(60, 60, 150, 255);

    /**
     * These hold the shapes on the map that addToMap creates. They are null before addToMap and
     * after removeFromMap, and circle stays null when radius is not positive.
     */
    private Circle circle;
    private Marker pos;
    private LatLng position;
    private float radius;
    private String title;
    private int fillColor;
    private Bitmap icon;
    private int iconResID;

    public MapMarker(LatLng lp) {
        circle = null;
        pos = null;
        // A radius of -1 means addToMap draws no circle. An icon resource of -1 means only a
        // bitmap passed to setIcon can replace the default marker icon.
        radius = -1f;
        title = null;
        fillColor = DEFAULT_FILL_COLOR;
        icon = null;
        iconResID = -1;
        position = lp;
     }

    public MapMarker(LatLng lp, float radius, int fillColor, String markerTitle, int iconResID) {
        circle = null;
        pos = null;
        icon = null;
        this.iconResID = iconResID;

        position = lp;
        title = markerTitle;
        this.radius = radius;
        this.fillColor = fillColor;
    }

    /**
     * Walks the list from the end so that removing index i never shifts an entry not yet visited.
     * Every match is removed from both the list and the map, and the count is returned. Entries
     * with a null title never match, so passing null removes nothing and returns 0.
     */
    public static int removeByTitle(List<MapMarker> mml, String title) {
        int result = 0;

        for (int i = mml.size() - 1; i >= 0; i--) {
            MapMarker mm = mml.get(i);
            String markerTitle = mm.getTitle();
            if (markerTitle != null)
                if (markerTitle.equals(title)) {
                    mml.remove(i).removeFromMap();
                    result++;
                }
        }
        return result;
    }

    public static void removeAll(List<MapMarker> mml, boolean clearList) {
        for (MapMarker mm : mml) {
            mm.removeFromMap();
        }
        if (clearList)
            mml.clear();
    }

    /**
     * Returns the index of the first entry whose title equals title, or -1. title must not be
     * null, since equals is called on it.
     */
    public static int indexOfTitle(List<MapMarker> mml, String title) {
        int i = 0;
        for (MapMarker mm : mml) {
            if (title.equals(mm.getTitle()))
                return i;
            i++;
        }
        return -1;
    }

    public static boolean containsPosition(List<MapMarker> mml, String pos) {
        return indexOfPosition(mml, pos) != -1;
   }

    /**
     * Only the first entry at the position is removed, even if several entries share it.
     */
    public static boolean removeByPosition(List<MapMarker> mml, String pos) {
        boolean result = false;
        int i = indexOfPosition(mml, pos);
        if (i != -1) {
            mml.remove(i).removeFromMap();
            result = true;
        }
        return result;
    }

    /**
     * Converts pos and each entry's position to coordinate arrays and compares the first two
     * values with exact double equality. A null list gives -1.
     */
    private static int indexOfPosition(List<MapMarker> mml, String pos) {
        if (mml != null) {
            double[] poss = GeoUtil.stringToCoords(pos), poss2;
            int i = 0;
            for (MapMarker mm : mml) {
                poss2 = GeoUtil.latLngToCoords(mm.getPosition());
                if (poss2[0] == poss[0] && poss2[1] == poss[1])
                    return i;
                i++;
            }
        }
        return -1;
    }

    public float getRadius() {
        return radius;
    }

    public void setPosition(double lat, double log) {
        setPosition(GeoUtil.toLatLng(lat, log));
    }

    /**
     * Only stores the value. Unlike updateRadius, it does not change a circle already on the map,
     * so it takes effect at the next addToMap.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }
    
    public void setFillColor(int color) {
        fillColor = color;
    }
    
    public void setIcon(Bitmap bm) {
        icon = bm;
    }

    public void addToMap(GoogleMap map) {
        // A radius that is not positive, such as the -1 default, skips the circle.
        if (radius > 0) {
            CircleOptions cso = new CircleOptions();
            // The stroke is the fill colour with 20 more alpha, capped at 255: alpha 120 becomes
            // 140, and alpha 250 becomes 255.
            cso.center(position).radius(radius)
                .strokeColor(Color.argb(Math.min(Color.alpha(fillColor) + 20, 255), Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor)))
                .fillColor(fillColor);
            circle = map.addCircle(cso);
        }
        MarkerOptions mo = new MarkerOptions();
        if (title != null)
            mo.title(title);

        BitmapDescriptor bmd;
        // A bitmap from setIcon takes precedence over iconResID. If no descriptor comes back, the
        // marker keeps the default icon.
        if (icon != null) {
            bmd = BitmapDescriptorFactory.fromBitmap(icon);
            if (bmd == null)
                TaskerLog.logDebug("MI", "null bitmapdescriptor");
            else
                mo.icon(bmd);
        } else if (iconResID != -1) {
            bmd = BitmapDescriptorFactory.fromResource(iconResID);
            mo.icon(bmd);
        }

        mo.position(position);
        pos = map.addMarker(mo);
    }

    /**
     * Moves any circle and marker already on the map, then stores the position so that a later
     * addToMap uses it too.
     */
    public void setPosition(LatLng latLng) {
        if (circle != null)
            circle.setCenter(latLng);
        if (pos != null)
            pos.setPosition(latLng);
        position = latLng;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void updateRadius(float radius) {
        if (circle != null)
            circle.setRadius(radius);
        this.radius = radius;
    }

    /**
     * Looks only at the marker, so it is true from addToMap until removeFromMap.
     */
    public boolean isOnMap() {
        return pos != null;
    }

    /**
     * Requires a circle on the map, which means addToMap has run with a positive radius.
     */
    public void showCircle() {
        circle.setVisible(true);
    }
    public void hideCircle() {
        circle.setVisible(false);
    }
    /**
     * Requires that addToMap has run and that removeFromMap has not run since.
     */
    public void showMarker() {
        pos.setVisible(true);
    }
    public void hideMarker() {
        pos.setVisible(false);
    }

    public String getTitle() { return title; }

    public LatLng getPosition() { return position; }

    /**
     * Nulls each reference after removing its shape, so repeat calls do nothing and isOnMap
     * becomes false. The stored settings are kept, so addToMap can draw the marker again.
     */
    public void removeFromMap() {
        if (pos != null) {
            pos.remove();
            pos = null;
        }
        if (circle != null) {
            circle.remove();
            circle = null;
        }
    }
}
