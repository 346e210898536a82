package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene's map element: a map that follows the hosting activity's lifecycle, with the markers
 * (and their circles) placed on it.
 */
public class MyMapView extends FrameLayout {
    public enum MapLifecycleEvent { Create, Resume, Pause, LowMemory }

    private final GoogleMap map = new GoogleMap();
    private final List<MapMarker> markers = new ArrayList<>();
    private MapLifecycleEvent state = null;

    public MyMapView(Context context) {
        super(context);
    }

    /** The markers wait until the map is created; from then on they go straight onto it. */
    public void dispatch(MapLifecycleEvent event, Bundle savedState) {
        if (event == MapLifecycleEvent.Create && state == null)
            for (MapMarker mm : markers)
                mm.addToMap(map);
        if (event != MapLifecycleEvent.LowMemory)
            state = event;
    }

    public MapLifecycleEvent getState() { return state; }

    public GoogleMap getMap() { return map; }

    public List<MapMarker> getMarkers() { return markers; }

    public void addMarker(MapMarker mm) {
        markers.add(mm);
        if (state != null)
            mm.addToMap(map);
    }
}
