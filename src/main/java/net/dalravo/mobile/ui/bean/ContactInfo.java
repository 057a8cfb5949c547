/*
 * Holds one group of contacts as a plain Serializable record: a name, two integer identifiers and
 * two lists of ContactUserItem, one flat and one nested as a list of lists. Every getter returns
 * the stored list object itself, so a caller that edits a returned list also changes this
 * instance.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactInfo implements Serializable {
    public String GardenName;
    public int GardenID;
    public int Parent;

    public ArrayList<ContactUserItem> classNames;
    /**
     * Outer list of inner lists; either level may be null, since nothing here creates them.
     */
    public ArrayList<ArrayList<ContactUserItem>> contacArrayLists;

    public ArrayList<ArrayList<ContactUserItem>> getContacArrayLists() {
        return contacArrayLists;
    }

    public void setContacArrayLists(ArrayList<ArrayList<ContactUserItem>> contacArrayLists) {
        this.contacArrayLists = contacArrayLists;
    }

    public ArrayList<ContactUserItem> getClassNames() {
        return classNames;
    }

    public void setClassNames(ArrayList<ContactUserItem> classNames) {
        this.classNames = classNames;
    }

    public String getGardenName() {
        return GardenName;
    }

    public void setGardenName(String gardenName) {
        GardenName = gardenName;
    }

    public int getGardenID() {
        return GardenID;
    }

    public void setGardenID(int gardenID) {
        GardenID = gardenID;
    }

    public int getParent() {
        return Parent;
    }

    public void setParent(int parent) {
        Parent = parent;
    }
}
