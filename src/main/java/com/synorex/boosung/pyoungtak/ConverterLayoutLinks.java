/*
 * Keeps a two-level index of layouts: each converter id maps to a ConverterLayoutLink, which maps
 * controller ids to their layouts. A converter must be added before any controller layout under
 * it, because controller-level calls on an unknown converter id are ignored or return null or 0.
 */
package com.synorex.boosung.pyoungtak;

import android.util.SparseArray;
import android.widget.LinearLayout;

public class ConverterLayoutLinks {
    private SparseArray<ConverterLayoutLink> Links;

    public ConverterLayoutLinks() {
        Links = new SparseArray<ConverterLayoutLink>();
    }

    /**
     * Replacing a converter entry creates a new ConverterLayoutLink, so every controller layout
     * recorded under the old entry is dropped; the new entry is returned.
     */
    public ConverterLayoutLink addConverterLayoutLink(int converter_id, LinearLayout layout){
        removeConverterLayoutLink(converter_id);

        ConverterLayoutLink newItem = new ConverterLayoutLink(layout);
        Links.put(converter_id, newItem);

        return newItem;
    }

    public void addControllerLayoutLink(int converter_id, int controller_id, LinearLayout layout){
        ConverterLayoutLink item = Links.get(converter_id);
        if(item != null) {
            item.addControllerLayoutLink(controller_id, layout);
        }
    }

    public LinearLayout findConverterLayoutLink(int converter_id){
        LinearLayout ret = null;
        ConverterLayoutLink item = Links.get(converter_id);
        if(item != null) {
            ret = item.Layout;
        }

        return ret;
    }

    /**
     * Returns null both when the converter id is unknown and when the controller id is unknown
     * under it, so the result cannot tell the two cases apart.
     */
    public LinearLayout findControllerLayoutLink(int converter_id, int controller_id){
        LinearLayout ret = null;
        ConverterLayoutLink item = Links.get(converter_id);

        if(item != null) {
            ret = item.findControllerLayoutLink(controller_id);
        }

        return ret;
    }

    /**
     * Removing a converter also drops all controller layouts stored under it.
     */
    public void removeConverterLayoutLink(int converter_id){
        int index;
        if((index=Links.indexOfKey(converter_id)) >= 0) {
            Links.remove(converter_id);
        }
    }

    public void removeControllerLayoutLink(int converter_id, int controller_id){
        ConverterLayoutLink item = Links.get(converter_id);

        if(item != null) {
            item.removeControllerLayoutLink(controller_id);
        }
    }


    public void clearConverterLayoutLink(){
        Links.clear();
    }

    public int getConverterLayoutCount(){
        return Links.size();
    }

    public int getControllerLayoutLinkCount(int converter_id) {
        ConverterLayoutLink item = Links.get(converter_id);

        if(item != null) {
            return item.getControllerLayoutLinkCount();
        }
        else{
            return 0;
        }
    }
}
