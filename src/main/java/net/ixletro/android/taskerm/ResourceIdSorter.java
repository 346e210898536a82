/*
 * Sorts a list of resource ids in place so that two pinned ids end up last and every other id is
 * ordered by its label text. The label text is looked up through the stringIds map and compared
 * without regard to case.
 */
package net.ixletro.android.taskerm;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ResourceIdSorter {
    public static void sortIds(Context context, final int secondLastId, final int lastId, List<Integer> ids, final Map<Integer, Integer> stringIds) {
        Collections.sort(ids, new Comparator<Integer>() {
            public int compare(Integer id1, Integer id2) {
                    // pinned ids go to the end, the rest sorts by label
                    if (id1 == lastId) return 1;
                    if (id2 == lastId) return -1;

                    // lastId is checked before secondLastId, so lastId sorts after secondLastId.
                    // For example, [lastId, A, secondLastId] becomes [A, secondLastId, lastId].
                    if (id1 == secondLastId) return 1;
                    if (id2 == secondLastId) return -1;

                    // Ids that are not pinned map to a string resource through stringIds, and the
                    // resolved texts decide the order.
                    return AppResources.getString(
                            context,
                            stringIds.get(id1)).compareToIgnoreCase(AppResources.getString(context, stringIds.get(id2)
                    ));
            }
        });
    }
}
