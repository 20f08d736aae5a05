/*
 * Holds one AddressEntity as the address payload, added to the fields inherited from CommonEntity.
 */
package com.zenravik.entity;

public class Address extends CommonEntity {

    private AddressEntity address;

    public AddressEntity getAddress() {
        return address;
    }

    public void setAddress(AddressEntity address) {
        this.address = address;
    }
}
