/*
 * Holds one device's identifying settings, status flags, tag address range and derived byte
 * length, along with an int array named recent_data. It can be built from defaults, from explicit
 * settings, or as a copy of another Controller.
 */
package com.synorex.boosung.pyoungtak;

public class Controller{
    String ProtocolKey;
    String Name;
    int ConverterID;
    int ID;
    String Remark;
    boolean IsSMSSend;
    int DeviceType;
    boolean IsWarning;
    boolean IsRunning;
    boolean IsConnected;
    int StartTagAddress;
    int EndTagAddress;
    int LengthInBytes;

    /**
     * Every constructor allocates exactly 512 entries, whatever the tag range is.
     */
    int[] recent_data;

    public Controller() {
        ProtocolKey = "";
        Name = "";
        ConverterID = 0;
        ID = 0;
        Remark = "";
        IsSMSSend = false;
        DeviceType = Define.DT_NONE;
        IsWarning = false;
        IsRunning = false;
        IsConnected = false;
        StartTagAddress = 0;
        EndTagAddress = 0;
        LengthInBytes = 0;

        recent_data = new int[512];
    }

    public Controller(String protocol_key, String name, int converter_id, int id, int startTagAddr, int endTagAddr, String remark, boolean bSMSSend, int dt){
        ProtocolKey = protocol_key;
        Name = name;
        ConverterID = converter_id;
        ID = id;
        Remark = remark;
        IsSMSSend = bSMSSend;
        DeviceType = dt;
        IsWarning = false;
        IsRunning = false;
        IsConnected = false;
        StartTagAddress = startTagAddr;
        EndTagAddress = endTagAddr;
        // Two bytes per tag address plus 5: tags 0 through 9 give (9-0+1)*2+5 = 25.
        LengthInBytes = ((endTagAddr - startTagAddr) + 1) * 2 + 5; // X, ChksumCode, ACKCode, ID(2 Bytes)

        recent_data = new int[512];
    }

    public Controller(Controller controller){
        ProtocolKey = controller.ProtocolKey;
        Name = controller.Name;
        ConverterID = controller.ConverterID;
        ID = controller.ID;
        Remark = controller.Remark;
        IsSMSSend = controller.IsSMSSend;
        DeviceType = controller.DeviceType;
        IsWarning = controller.IsWarning;
        IsRunning = controller.IsRunning;
        IsConnected = controller.IsConnected;
        StartTagAddress = controller.StartTagAddress;
        EndTagAddress = controller.EndTagAddress;
        LengthInBytes = controller.LengthInBytes;

        // The copy gets a new zero-filled recent_data array instead of the source's values, while
        // every other field is taken from the source, with strings shared by reference.
        recent_data = new int[512];
    }
}
