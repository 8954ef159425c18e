/*
 * Pairs one converter's LinearLayout with a SparseArray of per-controller LinearLayouts keyed by
 * controller id.
 */
package com.synorex.boosung.pyoungtak;

import android.util.SparseArray;
import android.widget.LinearLayout;

public class ConverterLayoutLink {
    public LinearLayout Layout;
    /**
     * Keyed by controller id, with at most one layout stored per id.
     */
    private SparseArray<LinearLayout> Links; // linear layout of child table

    public ConverterLayoutLink() {
        Layout = null;
        Links = new SparseArray<LinearLayout>();
    }

    public ConverterLayoutLink(LinearLayout layout) {
        Layout = layout;
        Links = new SparseArray<LinearLayout>();
    }

    /**
     * Removes any layout already stored under the id before storing the new one, so the last call
     * for an id wins.
     */
    public void addControllerLayoutLink(int controller_id, LinearLayout layout){
        removeControllerLayoutLink(controller_id);

        Links.put(controller_id, layout);
    }

    /**
     * Returns null for an id that was never added or has been removed.
     */
    public LinearLayout findControllerLayoutLink(int controller_id){
        return Links.get(controller_id);
    }

    public void removeControllerLayoutLink(int controller_id){
        int index;
        if((index=Links.indexOfKey(controller_id)) >= 0)
        {
            Links.remove(controller_id);
        }
    }

    public void clearControllerLayoutLink(){
        Links.clear();
    }

    public int getControllerLayoutLinkCount(){
        return Links.size();
    }
}
