/*
 * Holds one picked contact number with its selection flag, and defines equality on name and number
 * so sets and lists can find a matching entry.
 */
package com.meltaza.filesharing.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One phone number of a contact. Two models with the same name and number are equal, so the
 * picker can tell a duplicate row from one already chosen.
 */
public class ContactPickerModel implements Serializable {

    /**
     * contactId takes no part in equals or hashCode, so two rows with different ids but the same
     * name and number compare equal.
     */
    private int contactId;
    private String contactName;
    private String contactNumber;
    /**
     * Selection is also outside equality, so changing it never moves the model to another hash
     * bucket.
     */
    private boolean isSelected = false;

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ContactPickerModel)) {
            return false;
        }
        ContactPickerModel model = (ContactPickerModel) other;
        // Objects.equals lets either field be null: two models with null names and equal numbers
        // are equal.
        return Objects.equals(contactName, model.contactName) && Objects.equals(contactNumber, model.contactNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contactName, contactNumber);
    }
}
