/*
 * Groups widgets into chains identified by a numeric id, and merges or measures those groups.
 * prune and mergeFrom work over a shared list of groups. A group with a linkedId folds its widgets
 * into the group carrying that id and stamps that id on each widget's n0 or o0. A group with no
 * widgets is dropped from the list. measure runs the shared c_2 state over the first widget's
 * container and over every widget, then reports a span along the requested axis.
 */
package widget.chain;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import q.b_2;
import t.c_2;
import util.StringUtils;
import v.d_2;
import v.e_2;
import v.j_2;

public final class ChainGroup {
    public static int counter;
    public ArrayList widgets;
    public int id;
    /**
     * A value of -1 means no link, and prune then skips merging.
     */
    public int linkedId;
    /**
     * Values 0, 1 and 2 print as Horizontal, Vertical and Both, and prune passes this value to
     * mergeFrom to choose between n0 and o0.
     */
    public int orientation;
    public ArrayList measures;

    /**
     * Merges this group into every group in the list whose id equals linkedId, but only when this
     * group has widgets. A group with no widgets is removed from the list instead. size is read
     * once before any merge, so the removal test uses the widget count at entry.
     */
    public final void prune(ArrayList arrayList) {
        int size = this.widgets.size();
        int i = this.linkedId;
        if (i != -1 && size > 0) {
            int i2 = 0;
            while (i2 < arrayList.size()) {
                ChainGroup chainGroup = (ChainGroup) arrayList.get(i2);
                if (i == chainGroup.id) {
                    mergeFrom(this.orientation, chainGroup);
                }
                i2++;
            }
        }
        if (size == 0) {
            arrayList.remove(this);
        }
    }

    public final int measure(c_2 measureState, int i) {
        ArrayList arrayList = this.widgets;
        int size = arrayList.size();
        if (size == 0) {
            return 0;
        }
        d_2 constraintWidget = (d_2) arrayList.get(0);
        // The container comes from the first widget's T field, and only its values form the
        // returned span.
        e_2 constraintContainer = (e_2) constraintWidget.T;
        int i2 = 0;
        measureState.t();
        constraintContainer.b(measureState, false);
        for (int i3 = 0; i3 < size; i3++) {
            ((d_2) arrayList.get(i3)).b(measureState, false);
        }
        // j_2.a runs for axis 0 only when z0 is positive, and for axis 1 only when A0 is positive.
        if (i == 0 && constraintContainer.z0 > 0) {
            j_2.a(constraintContainer, measureState, arrayList, 0);
        }
        if (i == 1 && constraintContainer.A0 > 0) {
            j_2.a(constraintContainer, measureState, arrayList, 1);
        }
        int i4 = 0;
        // A failure in p() is printed and swallowed, so measure still goes on to build measures
        // and return a span.
        try {
            measureState.p();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // measures is replaced on every call with one new b_2 per widget, in widget order.
        this.measures = new ArrayList();
        // i2 still holds 0 here and serves as the loop index before it is reused for the second
        // value below.
        while (i2 < arrayList.size()) {
            d_2 constraintWidget3 = (d_2) arrayList.get(i2);
            b_2 measureResult = new b_2();
            new WeakReference(constraintWidget3);
            c_2.n(constraintWidget3.I);
            c_2.n(constraintWidget3.J);
            c_2.n(constraintWidget3.K);
            c_2.n(constraintWidget3.L);
            c_2.n(constraintWidget3.M);
            this.measures.add(measureResult);
            i2++;
        }
        if (i == 0) {
            i4 = c_2.n(constraintContainer.I);
            i2 = c_2.n(constraintContainer.K);
            measureState.t();
        } else {
            i4 = c_2.n(constraintContainer.J);
            i2 = c_2.n(constraintContainer.L);
            measureState.t();
        }
        return i2 - i4;
    }

    /**
     * Adds this group's widgets to chainGroup, skipping any that are already there, then records
     * chainGroup's id as linkedId. When i is 0 the id goes to n0, and any other value writes o0.
     * This group's own list is left unchanged.
     */
    public final void mergeFrom(int i, ChainGroup chainGroup) {
        Iterator it = this.widgets.iterator();
        while (it.hasNext()) {
            d_2 constraintWidget = (d_2) it.next();
            ArrayList arrayList = chainGroup.widgets;
            if (!arrayList.contains(constraintWidget)) {
                arrayList.add(constraintWidget);
            }
            if (i == 0) {
                constraintWidget.n0 = chainGroup.id;
            } else {
                constraintWidget.o0 = chainGroup.id;
            }
        }
        this.linkedId = chainGroup.id;
    }

    @Override
    public final String toString() {
        // Example: orientation 1, id 3 and widgets whose h0 values are a and b give "Vertical [3]
        // < a b >". Any orientation outside 0 to 2 prints Unknown.
        String str = this.orientation == 0 ? "Horizontal" : "Unknown";
        if (this.orientation == 1) {
            str = "Vertical";
        }
        if (this.orientation == 2) {
            str = "Both";
        }
        StringBuilder sb2 = new StringBuilder(str);
        sb2.append(" [");
        sb2.append(this.id);
        sb2.append("] <");
        String str2 = sb2.toString();
        Iterator it = this.widgets.iterator();
        while (it.hasNext()) {
            StringBuilder sb3 = new StringBuilder(str2);
            sb3.append(" ");
            sb3.append(((d_2) it.next()).h0);
            str2 = sb3.toString();
        }
        return StringUtils.concat(str2, " >");
    }
}
