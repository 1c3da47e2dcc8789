/*
 * Plain data holder whose field names match the JSON keys, so it maps without annotations.
 */
package com.lib.sdk.bean.doorlock;

import java.util.List;

// "Consumer.IsDoorLockAdded": whether a door lock is paired to the device, and the ids of the paired locks.
public class DoorLockAdded {

    public boolean ADD;
    public List<String> DoorLockID;
}
