/*
 * Groups controllers under one converter, keyed by each controller's ID in a SparseArray so that
 * one ID maps to at most one Controller.
 */
package com.synorex.boosung.pyoungtak;

import android.util.SparseArray;

public class Converter{
    int ID;
    String Name;
    String Remark;

    SparseArray<Controller> Controllers;

    public Converter() {
        ID = 0;
        Name = "";
        Remark = "";
        Controllers = new SparseArray<Controller>();
    }

    public Converter(int id, String name, String remark) {
        ID = id;
        Name = name;
        Remark = remark;
        Controllers = new SparseArray<Controller>();
    }

    /**
     * A null controller is ignored, and a controller whose ID is already present replaces the
     * earlier one.
     */
    public void addController(Controller controller){
        if(controller == null || Controllers == null) return;

        // 이미 등록된 Controller가 있으면 지우고, 새로 등록, 그렇지 않으면 새로 등록

        int index;
        if((index=Controllers.indexOfKey(controller.ID)) >= 0) {
            Controllers.remove(controller.ID);
        }

        Controllers.put(controller.ID, controller);
    }

    /**
     * Returns null when no controller has that ID.
     */
    public Controller findController(int controller_id){
        return (Controllers == null) ? null : Controllers.get(controller_id);
    }

    /**
     * Deleting an ID that is not present does nothing.
     */
    public void deleteController(int controller_id){
        if(Controllers == null) return;

        int index;
        if((index=Controllers.indexOfKey(controller_id)) >= 0)
        {
            Controllers.remove(controller_id);
        }
    }

    public void clearControllers(){
        if(Controllers == null) return;

        Controllers.clear();
    }
}
