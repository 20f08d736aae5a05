/*
 * Overrides the inherited user accessors so that the UserEntity is kept in this class's own field.
 */
package com.zenravik.entity;

public class User extends CommonEntity {

    private UserEntity user;

    @Override
    public UserEntity getUser() {
        return user;
    }

    @Override
    public void setUser(UserEntity user) {
        this.user = user;
    }
}
